/*
 * A RecyclerView adapter over a list the caller owns, where the subclass gives each item a view
 * type. addItemType registers one layout and one binding class per type. onCreateViewHolder
 * inflates the layout, wraps it in a BaseViewHolder and stores a new binding instance in the
 * view's tag. onBindViewHolder takes that instance back out of the tag and hands it the item and
 * the scroll state. All types must be registered before RecyclerView starts creating views.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

import java.util.List;

//多类型条目的列表适配器：每种类型登记一个条目布局和一个绑定类（RecyclerViewHolder）
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected final RecyclerView recyclerView;
    /**
     * This is the caller's list itself. Changes made to it from outside are seen here and need a
     * notify call before they show.
     */
    private final List<T> data;
    /**
     * Keyed by view type. A type with no entry yields null here.
     */
    private final SparseArray<Integer> layouts = new SparseArray<>();
    private final SparseArray<Class<? extends RecyclerViewHolder>> holderClasses = new SparseArray<>();

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.data = data;
    }

    /**
     * Registering the same type again replaces its layout and class.
     */
    protected void addItemType(int type, int layoutResId, Class<? extends RecyclerViewHolder> holderClass) {
        layouts.put(type, layoutResId);
        holderClasses.put(type, holderClass);
    }

    protected abstract int getViewType(T item);

    protected abstract String getItemKey(T item);

    public List<T> getData() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void remove(int position) {
        // Removes the item from the shared list and notifies only that row, so every later
        // position shifts down by one.
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(data.get(position));
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // layouts.get returns an Integer, so an unregistered type fails here with a
        // NullPointerException when it is unboxed.
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        try {
            // getConstructor finds only public constructors, so the binding class needs a public
            // one taking exactly BaseMultiItemFetchLoadAdapter. The tag ties this binding instance
            // to the item view for the view's whole life.
            view.setTag(holderClasses.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this));
        } catch (ReflectiveOperationException e) {
            // Reflective failures, such as a missing constructor, an abstract class or a throwing
            // constructor, become unchecked. Creation therefore never returns a holder without a
            // binding.
            throw new IllegalStateException("cannot create " + holderClasses.get(viewType), e);
        }
        return (K) holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull K holder, int position) {
        RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, K, T> itemHolder =
                (RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, K, T>) holder.getConvertView().getTag();
        // isScrolling is true while the list is being dragged or is settling, and false only when
        // it is idle.
        itemHolder.convert(holder, data.get(position), position, recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }
}
