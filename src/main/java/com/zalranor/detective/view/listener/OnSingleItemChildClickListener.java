package com.zalranor.detective.view.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;

/**
 * Item child click listener that drops repeated clicks (see OnNoDoubleItemChildClickListener) and
 * hands each accepted one to onSingleItemChildClick.
 */
public abstract class OnSingleItemChildClickListener extends OnNoDoubleItemChildClickListener {

    public abstract void onSingleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onSingleItemChildClick(adapter, view, position);
    }
}
