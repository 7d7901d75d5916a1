package com.zalranor.detective.view.flowlayout;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items of a FlowLayout: each item is inflated from the layout getLayoutId names and bound in
 * convert; a tap on an item calls onItemClick.
 */
public abstract class FlowAdapter<T> {
    private final List<T> data;
    private Runnable onChanged;

    public FlowAdapter(List<T> data) {
        this.data = data;
    }

    public abstract int getLayoutId(int position, T item);

    public abstract void convert(ViewHolder holder, int position, T item);

    public void onItemClick(int position, T item) {
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void add(T item) {
        data.add(item);
    }

    /**
     * Replaces the items; the FlowLayout showing this adapter lays them out again.
     */
    public void setItems(List<T> items) {
        List<T> copy = new ArrayList<>(items);
        data.clear();
        data.addAll(copy);
        if (onChanged != null) {
            onChanged.run();
        }
    }

    /**
     * Replaces the items by this one item.
     */
    public void setItem(T item) {
        setItems(Collections.singletonList(item));
    }

    void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public static class ViewHolder {
        private final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            return (V) itemView.findViewById(id);
        }

        public ViewHolder setText2(int id, CharSequence text) {
            ((TextView) findView(id)).setText(text);
            return this;
        }

        public ViewHolder setOnClickListener2(int id, View.OnClickListener listener) {
            findView(id).setOnClickListener(listener);
            return this;
        }
    }
}
