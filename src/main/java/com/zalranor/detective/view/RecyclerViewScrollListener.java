/*
 * Calls OnLoadMoreListener.onLoadMore when the last visible item gets near the end of a
 * LinearLayoutManager list. After it fires, it waits for the item count to change before it can
 * fire again. It needs a LinearLayoutManager and a listener set before scrolling, and it does
 * nothing at all while enabled is true.
 */
package com.zalranor.detective.view;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /**
     * True means armed: the next scroll past the trigger point calls onLoadMore.
     */
    private boolean loading = true;
    private int lastItemCount = 0;
    boolean enabled = false;
    OnLoadMoreListener listener;
    private int threshold = 20;
    private double ratio = .2;

    public RecyclerViewScrollListener(int threshold, double ratio, boolean enabled) {
        this.threshold = threshold;
        this.ratio = ratio;
        this.enabled = enabled;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // enabled set to true turns the whole check off.
        if (enabled == true)
            return;
        final LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();

        final int itemCount = layoutManager.getItemCount();
        final int lastItemPos = layoutManager.findLastVisibleItemPosition();

        // While armed, the recorded count tracks the list; after a trigger, only a change in item
        // count re-arms the listener.
        if (loading == true) {
            lastItemCount = itemCount;
        }
        if (itemCount != lastItemCount) {
            lastItemCount = itemCount;
            loading = true;
        }

        Log.e("addOnScrollListener",
                (itemCount - threshold * (1 - ratio)) + "___________" + lastItemPos + "________" + loading);

        // With threshold 20 and ratio 0.2 the trigger point is itemCount - 16, so with 100 items
        // it fires once the last visible position reaches 84.
        if (lastItemPos >= itemCount - threshold * (1 - ratio) && loading == true) {
            Log.e("加载更多", (itemCount - threshold * (1 - ratio)) + "___________" + lastItemPos);
            loading = false;
            listener.onLoadMore();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
