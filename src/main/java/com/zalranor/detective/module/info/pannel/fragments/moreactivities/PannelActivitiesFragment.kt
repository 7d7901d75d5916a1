/*
 * Shows the panel's activity list with pull-to-refresh and paging, and opens an item's uri through
 * DeepLinkHandler when the item is tapped. loadData creates the presenter, which registers itself
 * through setPresenter, then builds the adapter and triggers the first refresh. initView wires the
 * refresh layout's pull and load-more gestures to refresh and loadMore. showActivities replaces
 * the list, while showMoreActivities appends to it and advances page, and both first end the
 * matching refresh-layout state.
 */
package com.zalranor.detective.module.info.pannel.fragments.moreactivities

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PannelActivitiesResponse
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.utils.refresh.finishLoadOrRefresh
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_pannel_more_activities.*

class PannelActivitiesFragment : BaseKtFragment(), PannelActivitiesContract.View2 {


    // Set only through setPresenter. While it is null, refresh and loadMore send no request.
    private var presenter: PannelActivitiesContract.Presenter? = null
    // Refresh resets this to 0; each loaded further page adds one, and loading more asks for page + 1.
    private var page = 0
    private val pageSize = 20
    private var adapter: ActivityAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_pannel_more_activities
    }

    override fun isImmersive(): Boolean {
        return true
    }


    override fun loadData() {
        // The new instance is not stored here, because its constructor calls setPresenter, which
        // fills presenter. It has to run before the refresh below, or the first load would be
        // skipped.
        PannelActivitiesPresenter(this)
        val deepLink = DeepLinkHandler()

        adapter = ActivityAdapter(mutableListOf()).apply {
            bindToRecyclerView(rvActivities)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Ignores positions at or beyond itemCount before reading the item. The item
                    // returned is then asserted non-null.
                    if (position < itemCount) {
                        deepLink.handleUri(getItem(position)!!.uri, getHostContext())
                    }
                }
            })
        }
        refresh()
    }


    override fun initView() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })
    }

    fun refresh() {
        page = 0
        presenter?.loadActivities(page, pageSize)
    }


    // page advances only in showMoreActivities. After a refresh page is 0, so this asks for page
    // 1. Only a successful reply makes page 1, after which the next call asks for page 2. If the
    // call fails, the retry asks for the same page again.
    private fun loadMore() {
        presenter?.loadMoreActivities(page + 1, pageSize)
    }

    override fun showActivities(activities: PannelActivitiesResponse) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh()
        }
        adapter?.run {
            // The empty view is created only on the first result, and later refreshes reuse it.
            if (emptyViewCount == 0) {
                adapter?.emptyView = EmptyLayoutUtils.createEmptyView(getHostContext())
            }
        }
        // setNewData replaces the current items, which drops every page appended before this
        // refresh.
        adapter?.setNewData(activities.items)
        // checkLoadMore gets the number of items just returned together with pageSize, for example
        // 20 against 20 on a full page.
        refreshLayout.checkLoadMore(activities.items.size, pageSize)
    }


    override fun showMoreActivities(activities: PannelActivitiesResponse) {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore()
        }
        // Advanced only once a further page has arrived, so page tracks the last page received
        // rather than the last one requested.
        page++
        adapter?.addData(activities.items)
        refreshLayout.checkLoadMore(activities.items.size, pageSize)
    }


    override fun setPresenter(presenter: PannelActivitiesContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        // Errors show a toast and end any running refresh or load-more; the list keeps its current contents.
        ToastUtils.showToast(exception?.message)
        refreshLayout.finishLoadOrRefresh()
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    companion object {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
