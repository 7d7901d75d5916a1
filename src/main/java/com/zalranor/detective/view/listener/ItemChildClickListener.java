package com.zalranor.detective.view.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;

/**
 * Item child click listener that drops repeated clicks (see OnNoDoubleItemChildClickListener) and
 * hands each accepted one to onChildClick. A subclass that overrides onItemChildClick itself takes
 * every click.
 */
public abstract class ItemChildClickListener extends OnNoDoubleItemChildClickListener {

    @Override
    public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onChildClick(adapter, view, position);
    }

    public void onChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
