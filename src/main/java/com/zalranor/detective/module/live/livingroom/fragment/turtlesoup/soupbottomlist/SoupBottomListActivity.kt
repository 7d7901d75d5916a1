/*
 * Shows a paged list of soup bottoms for the noodleId passed to newIntent, lets the user pick one,
 * and returns the picked item's id under "soupBottom" with RESULT_OK. initData creates the
 * presenter, reads the id, requests page 0 and builds the adapter. Each response arrives in
 * showList, which moves the page counter forward. Pull-to-refresh resets the counter to 0, and
 * load-more asks for the current counter. On errors, onError2 shows a toast and marks both refresh
 * and load-more as failed, leaving the counter unchanged so the next attempt asks for the same
 * page.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupbottomlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.SoupBottomItem
import com.zalranor.detective.model.source.response.SoupBottomListRes
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.utils.refresh.finishLoadOrRefresh
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_soup_bottom_list.*

class SoupBottomListActivity : BaseActivity(), SoupBottomListContract.View2 {
    override fun getLayoutId(): Int {
        return R.layout.activity_soup_bottom_list
    }

    companion object {
        /**
         * The "noodleId" key must match the key initData reads.
         */
        fun newIntent(context: Context, noodleId: String): Intent {
            return Intent(context, SoupBottomListActivity::class.java).apply {
                putExtra("noodleId", noodleId)
            }
        }
    }

    private var presenter: SoupBottomListContract.Presenter? = null
    private var noodleId: String? = null
    var adapter: SoupBottomAdapter? = null
        private set
    // The 0-based page the next request asks for. loadFirstPage resets it and showList increments
    // it.
    private var page = 0;
    private var pageSize = 20
    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View) {
                onBackPressed()
            }
        })
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNextPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }
        })
    }

    private fun loadFirstPage() {
        page = 0
        noodleId?.let {
            presenter?.loadList(it, page, pageSize)
        }
    }

    // Does not increment the page itself, because showList has already moved it on: after the
    // first response, page is 1.
    private fun loadNextPage() {
        noodleId?.let {
            presenter?.loadList(it, page, pageSize)
        }
    }

    override fun initData() {
        // The result is not kept, because the presenter constructor calls setPresenter and so
        // fills the presenter field.
        SoupBottomListPresenter(this)
        noodleId = intent.getStringExtra("noodleId")
        // The request goes out before the adapter exists, which is why showList uses safe calls on
        // adapter.
        loadFirstPage()
        val list: MutableList<SoupBottomItem> = arrayListOf()
        adapter = SoupBottomAdapter(list).apply {
            bindToRecyclerView(rvSoupBottomList)
            onItemClickListener = SoupBottomItemClickListener(this)
        }

        tvConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // Confirm does nothing until a row is selected, and also does nothing if getItem
                // returns null for that index.
                if (adapter!!.selectedPosition >= 0) {
                    adapter!!.getItem(adapter!!.selectedPosition)?.let {
                        Intent().apply {
                            putExtra("soupBottom", it.id)
                            setResult(Activity.RESULT_OK, this)
                            finish()
                        }
                    }
                }
            }
        })
    }

    override fun showList(res: SoupBottomListRes) {
        // page advances by one after every response, so the next load asks for the following page.
        val firstPage = page == 0
        page++
        refreshLayout.finishLoadOrRefresh()
        refreshLayout.checkLoadMore(res.items.size, pageSize)
        if (res.items.isEmpty()) {
            // Elvis binds tighter than ==, so this reads (emptyViewCount ?: 1) == 0. A null
            // adapter gives 1 and skips, and the empty view is set only when none is set yet.
            if (adapter?.emptyViewCount
                            ?: 1 == 0) {
                adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
            }
        }
        // The first page replaces the list; a later page is added to the items shown.
        if (firstPage) adapter?.setNewData(res.items) else adapter?.addData(res.items)
    }

    override fun setPresenter(presenter: SoupBottomListContract.Presenter) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    // Both refresh and load-more are finished as failed, because the caller does not know which of
    // them was running.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
    }
}
