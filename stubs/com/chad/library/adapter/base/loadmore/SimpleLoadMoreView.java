// Replacement for BaseRecyclerViewAdapterHelper 2.x (not served at the version the code uses): the default load-more row (layout brvah_quick_view_load_more).
package com.chad.library.adapter.base.loadmore;

import com.chad.library.R;

public class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
