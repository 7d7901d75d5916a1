// Replacement for BaseRecyclerViewAdapterHelper 2.x (not served at the version the code uses): the row at the end of the list that shows the load-more state (loading, failed or
// no more data) in one of its three child views.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    public void convert(BaseViewHolder holder) {
        holder.setGone(getLoadingViewId(), loadMoreStatus == STATUS_LOADING || loadMoreStatus == STATUS_DEFAULT);
        holder.setGone(getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        holder.setGone(getLoadEndViewId(), loadMoreStatus == STATUS_END && !loadMoreEndGone);
    }

    public abstract int getLayoutId();

    public abstract int getLoadingViewId();

    public abstract int getLoadFailViewId();

    public abstract int getLoadEndViewId();
}
