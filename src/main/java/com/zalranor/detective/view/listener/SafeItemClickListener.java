package com.zalranor.detective.view.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

/**
 * Item click listener that drops repeated clicks (see OnNoDoubleItemClickListener) and hands each
 * accepted one to onSafeItemClick.
 */
public abstract class SafeItemClickListener extends OnNoDoubleItemClickListener {

    public abstract void onSafeItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
        onSafeItemClick(adapter, view, position);
    }
}
