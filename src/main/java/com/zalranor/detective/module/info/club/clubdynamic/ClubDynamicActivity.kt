/*
 * Shows a paged list of club activity entries with pull-to-refresh and load-more. initData creates
 * the presenter, which registers itself back through setPresenter, and then asks for page 0. A
 * first-page result replaces the adapter's data, and each later page is appended to it. pageNum is
 * the shared page counter: a refresh resets it to 0, a first-page result sets it to 1, and each
 * appended page increments it, so a load-more asks for the page after those already shown. An
 * error shows a toast and ends any pending refresh or load-more as failed.
 */
package com.zalranor.detective.module.info.club.clubdynamic

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.ClubLogData
import com.zalranor.detective.model.source.response.ClubLogRes
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_club_dynamic.*

class ClubDynamicActivity : BaseActivity(), ClubDynamicContract.View2 {
    private var presenter: ClubDynamicContract.Presenter? = null
    // Zero-based index of the page to request next. It changes only when a request succeeds or a
    // refresh starts.
    private var pageNum = 0
    private var pageSize = 20
    private var dataList = arrayListOf<ClubLogData>()
    private var adapter: ClubDynamicAdapter? = null

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ClubDynamicActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_club_dynamic
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        presenter = ClubDynamicPresenter(this)
        // The first request is sent before the refresh listener and the adapter are set up. The
        // result comes back through showFirstPage.
        presenter?.requestFirstPage(pageNum, pageSize)
        smRLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                reloadDynamics()
            }
        })
        adapter = ClubDynamicAdapter(R.layout.item_club_dynamic)
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ -> }
        adapter?.bindToRecyclerView(rvClubDynamic)
    }

    fun reloadDynamics() {
        // A refresh always restarts from page 0, whatever was loaded before.
        pageNum = 0
        presenter?.requestFirstPage(pageNum, pageSize)
    }

    private fun loadMore() {
        presenter?.requestNextPage(pageNum, pageSize)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun showFirstPage(clubLogRes: ClubLogRes) {
        smRLayout.checkLoadMore(clubLogRes.items.size, pageSize)
        smRLayout.finishRefresh(0)
        // Fixed at 1 rather than incremented, because a first page always ends up as the only page
        // shown. For example, after a refresh the next load-more asks for page 1.
        pageNum = 1
        adapter?.setNewData(clubLogRes.items)

        // An empty view is attached here only while the adapter reports no empty view count.
        if (adapter?.emptyViewCount == 0) {
            adapter?.emptyView = EmptyLayoutUtils.createEmptyView(this)
        }
    }

    override fun showMoreData(clubLogRes: ClubLogRes) {
        smRLayout.checkLoadMore(clubLogRes.items.size, pageSize)
        // The counter advances only on success, so a load-more that failed asks for the same page
        // again.
        pageNum++
        smRLayout.finishLoadMore(0)
        adapter?.addData(clubLogRes.items)
    }

    override fun setPresenter(presenter: ClubDynamicContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(apiException: ErrorHandler.ApiException2?) {
        ToastUtils.showShort(apiException?.message)
        // Both calls are made because the error may come from either gesture. pageNum is left
        // unchanged.
        smRLayout.finishRefresh(false)
        smRLayout.finishLoadMore(false)
    }

}
