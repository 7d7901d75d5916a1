/*
 * Shows a paged, pull-to-refresh list of plaza posts and reacts to the presenter's callbacks.
 * loadData reads the arguments, builds DynamicListPresenterImpl with this view and refreshes; the
 * presenter field is set only through onSuccess2. Refresh and load-more share one page counter
 * that only showDynamicList advances: page 0 replaces the rows and later pages append. Follow,
 * delete, stick and visibility callbacks reload from page 0, while some callbacks redraw or drop a
 * single row.
 */
package com.zalranor.detective.module.plaza.dynamiclist

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseLazyKTFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.plaza.PubVisibleRangeBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.NewsSearchTopicResponse
import com.zalranor.detective.model.source.bean.plaza.RecommendFriendResponse
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.plaza.dynamicdetail.DynamicDetailsActivity

/**
 * One page of the plaza feed. type is the list the presenter asks for (1, 6 or 2 on the plaza's
 * tabs); extraType narrows list 6 (the user's own posts when 2). Pages start at 0.
 */
class PlazaDynamicFragment : BaseLazyKTFragment(), DynamicListContract.DynamicListView {
    companion object {
        fun newInstance(type: Int, extraType: Int? = null): PlazaDynamicFragment {
            return PlazaDynamicFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    extraType?.let { putInt("extraType", it) }
                }
            }
        }
    }

    private var presenter: DynamicListContract.DynamicListPresenter? = null
    private var adapter: DynamicAdapter? = null
    private var type = 1
    private var extraType: Int? = null
    /**
     * Index of the next page to request; refresh resets it and each successful result advances it.
     */
    private var page = 0
    private val pageSize = 20

    override fun getLayoutId(): Int = R.layout.fragment_plaza_dynamic

    override fun getPresenter(): VoidCallback? = presenter

    override fun initView() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Asks for the current page, which the last successful result already advanced; a
                // failed load leaves it unchanged, so pulling up again retries the same page.
                presenter?.loadDynamicList(type, extraType, 0, page, pageSize)
            }
        })
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvDynamic)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The listener opens the tapped user's profile; the adapter is also given the list type.
        adapter = DynamicAdapter(arrayListOf(), type, object : DynamicListListener {
            override fun onSelected(uid: String) {
                startActivity(UserProfileActivity.createIntent(context, uid))
            }
        })
        adapter?.bindToRecyclerView(recyclerView)
        // Opens the post's details with its id and row position, using refreshResultCode as the
        // request code; a null item does nothing.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as DynamicTopicResponse.DynamicResponse?
            item?.let {
                startActivityForResult(DynamicDetailsActivity.createIntent(requireContext(), it.id, position),
                        DynamicDetailsActivity.refreshResultCode)
            }
        }
    }

    override fun loadData() {
        type = arguments?.getInt("type", 1) ?: 1
        // containsKey keeps extraType null when no value was passed, since getInt alone would give
        // 0 and send a narrowing the caller never asked for.
        extraType = if (arguments?.containsKey("extraType") == true) arguments?.getInt("extraType") else null
        // The presenter reaches this fragment through onSuccess2; until then the safe calls on
        // presenter send nothing.
        DynamicListPresenterImpl(this)
        refresh()
    }

    fun refresh() {
        // With page at 0, the next result replaces all rows instead of appending.
        page = 0
        presenter?.loadDynamicList(type, extraType, 0, page, pageSize)
    }

    /**
     * Called by the plaza when its tab is scrolled away: the requests of this page stop.
     */
    fun release() {
        presenter?.dispose()
    }

    override fun onSuccess2(result: DynamicListContract.DynamicListPresenter?) {
        presenter = result
    }

    override fun onError2(exception: ErrorHandler.ApiException2) {
        ToastUtils.showToast(exception.message)
    }

    override fun showDynamicList(dynamicList: DynamicTopicResponse.DynamicListResponse) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh)
        // Both indicators close with no delay, whichever of refresh or load-more started the
        // request.
        refreshLayout.finishRefresh(0)
        refreshLayout.finishLoadMore(0)
        // Counted before filterHandled drops the items this app has no row for (it removes them from this list).
        val received = dynamicList.items.size
        // Without an adapter, the result is dropped and page stays as it was.
        val items = adapter?.filterHandled(dynamicList.items) ?: return
        if (page == 0) adapter?.setNewData(items) else adapter?.addData(items)
        // Example: a first page of 20 items sets page to 1 and leaves more data on; a next page of
        // 7 is appended, page becomes 2, and loading more is turned off.
        page++
        refreshLayout.setNoMoreData(received < pageSize)
    }

    override fun onLoadError(throwable: Throwable) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh)
        refreshLayout.finishRefresh(0)
        refreshLayout.finishLoadMore(0)
    }

    /**
     * A follow without a row position reloads the whole list from page 0.
     */
    override fun onFollowSuccess(userFollowBean: UserFollowBean) {
        refresh()
    }

    override fun onFollowSuccessAt(userFollowBean: UserFollowBean, pos: Int) {
        adapter?.notifyItemChanged(pos)
    }

    override fun showRecommendFriends(recommendFriendResponse: RecommendFriendResponse, pos: Int) {
        adapter?.notifyItemChanged(pos)
    }

    override fun onDelayFinished() {
        refresh()
    }

    override fun onVisibleRangeUpdated(range: PubVisibleRangeBean) {
        refresh()
    }

    override fun onDynamicDeleted() {
        refresh()
    }

    /**
     * Drops the row locally, with no reload.
     */
    override fun onItemRemoved(pos: Int) {
        adapter?.remove(pos)
    }

    override fun onShieldCommentSuccess(id: Int, isActive: Int) {
        refresh()
    }

    /**
     * Topic search results have no place in this list and are ignored.
     */
    override fun showNewsTopics(list: NewsSearchTopicResponse) {
    }

    override fun onStickSuccess() {
        refresh()
    }

    override fun onUnstickSuccess() {
        refresh()
    }
}
