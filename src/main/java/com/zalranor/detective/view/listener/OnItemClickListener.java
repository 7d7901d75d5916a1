package com.zalranor.detective.view.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

/**
 * Item click listener that drops repeated clicks (see OnNoDoubleItemClickListener) and hands each
 * accepted one to onItemClicked. A subclass that overrides onItemClick itself takes every click.
 */
public abstract class OnItemClickListener extends OnNoDoubleItemClickListener {

    public OnItemClickListener() {
    }

    public OnItemClickListener(int minClickDelayTime) {
        super(minClickDelayTime);
    }

    @Override
    public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
        onItemClicked(adapter, view, position);
    }

    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
    }
}
