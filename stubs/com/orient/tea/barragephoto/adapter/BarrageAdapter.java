// Replacement for the BarrageView library (com.orient.tea.barragephoto, not served): turns barrage
// items into views through the app's layouts and view holders.
package com.orient.tea.barragephoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orient.tea.barragephoto.model.DataSource;

import java.util.LinkedList;

public abstract class BarrageAdapter<T extends DataSource> {
    private final AdapterListener<T> listener;
    private final Context context;
    private final LinkedList<T> pending = new LinkedList<>();

    public BarrageAdapter(AdapterListener<T> listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    protected abstract BarrageViewHolder<T> onCreateViewHolder(View root, int type);

    public abstract int getItemLayout(T item);

    /** Queues an item to be shown. */
    public void add(T item) {
        pending.add(item);
    }

    /** Takes the next queued item, or null. */
    public T poll() {
        return pending.poll();
    }

    /** A bound view for the item; a click on it reaches the listener. */
    public View createView(ViewGroup parent, final T item) {
        View root = LayoutInflater.from(context).inflate(getItemLayout(item), parent, false);
        final BarrageViewHolder<T> holder = onCreateViewHolder(root, item.getType());
        holder.onBind(item);
        if (listener != null) {
            root.setOnClickListener(v -> listener.onItemClick(holder, item));
        }
        return root;
    }

    public interface AdapterListener<T> {
        void onItemClick(BarrageViewHolder<T> holder, T item);
    }

    public abstract static class BarrageViewHolder<T> {
        public final View itemView;

        public BarrageViewHolder(View itemView) {
            this.itemView = itemView;
        }

        protected abstract void onBind(T data);
    }
}
