/*
 * Base for binding objects, one per item view. It keeps the adapter that created it and receives
 * each item through convert, together with the holder, the position and whether the list is
 * scrolling.
 */
package com.netease.nim.uikit.common.ui.recyclerview.holder;

import androidx.recyclerview.widget.RecyclerView;

//一种条目的绑定逻辑：每个条目视图各持有一个
public abstract class RecyclerViewHolder<T extends RecyclerView.Adapter, V extends RecyclerView.ViewHolder, K> {

    private final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public abstract void convert(V holder, K data, int position, boolean isScrolling);
}
