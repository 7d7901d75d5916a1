package com.zalranor.detective.view.listener;

import android.view.View;

import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

/**
 * Click listener that drops repeated clicks (see OnNoDoubleClickListener2) and hands each accepted one to onSingleClick.
 */
public abstract class OnSingleClickListener extends OnNoDoubleClickListener2 {

    public abstract void onSingleClick(View view);

    @Override
    public void onNoDoubleClick(View view) {
        onSingleClick(view);
    }
}
