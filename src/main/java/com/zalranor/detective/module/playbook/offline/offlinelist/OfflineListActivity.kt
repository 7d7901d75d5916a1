/*
 * Shows a paged list of offline playbooks with pull-to-refresh and load-more, and lets the user
 * open a playbook or change its status. On startup, constructing OfflineListPresenter hands the
 * presenter back through onSuccess2. Only then is the first page requested. Results come back
 * through showPlaybooks, which replaces the list, or showMorePlaybooks, which appends to it. Both
 * also update currentPage and the no-more-data flag. Status changes are made through the
 * presenter, and updateItemStatus patches the matching row in place.
 */
package com.zalranor.detective.module.playbook.offline.offlinelist

import android.content.Context
import android.content.Intent
import android.view.View
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.OfflinePlaybookListResponse
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class OfflineListActivity : BaseActivity(), OfflineListContract.View2 {
    /**
     * Builds an explicit intent with no extras, so the screen always opens on the first page.
     */
    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, OfflineListActivity::class.java)
        }
    }

    /**
     * One full page is 20 items. updateLoadMoreState compares each response size against this to
     * decide whether load-more stays enabled.
     */
    val pageSize = 20
    /**
     * Index of the page that load-more will fetch next. Before the first response it is 0, after
     * it 1, and it goes up by one for each non-empty extra page. Example: the requests run page 0,
     * then 1, then 2.
     */
    var currentPage = 0
        private set

    private var adapter: OfflinePlaybookAdapter? = null
    internal var presenter: OfflineListContract.Presenter? = null

    /**
     * Exposes the presenter to BaseActivity through its VoidCallback type.
     */
    override fun getPresenter(): VoidCallback? = presenter

    override fun getLayoutId(): Int = R.layout.activity_offline_playbook_list

    override fun initView() {
        // Back behaves like the system back key. The right-hand text action opens a web page at
        // the path given to ApiUrls.getWebUrl.
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(v: View?) {
                super.onRightTextAction(v)
                startActivity(CommonWebViewActivity.createIntent(this@OfflineListActivity, ApiUrls.getWebUrl("/mp/business/offline")))
            }
        })
        // Pull-to-refresh starts again from page 0. Load-more asks for whatever page currentPage
        // points at.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestFirstPage()
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                presenter?.loadNextPage(currentPage, pageSize)
            }
        })
    }

    override fun initData() {
        // The presenter is not assigned here; its constructor calls onSuccess2, which sets the
        // presenter field. It must run before requestFirstPage, because a null presenter would
        // make that request silently do nothing.
        OfflineListPresenter(this)
        requestFirstPage()

        val adapter = OfflinePlaybookAdapter(this, arrayListOf())
        adapter.bindToRecyclerView(findViewById(R.id.rvPlaybooks))
        adapter.setOnItemClickListener(PlaybookClickListener(adapter, this))
        adapter.setOnItemChildClickListener(PlaybookChildClickListener(adapter, this))

        this.adapter = adapter
    }

    private fun requestFirstPage() {
        // Resets the paging index so that showPlaybooks starts counting again from the first page.
        currentPage = 0
        presenter?.loadFirstPage(currentPage, pageSize)
    }

    override fun updateItemStatus(playbookId: String, status: Int) {
        ToastUtils.showToast("标记成功")

        // Searches linearly by id and updates only the first match. notifyItemChanged makes the
        // adapter rebind that row, so convert redraws its status icon and text.
        adapter!!.let { adapter ->
            for (position in 0 until adapter.itemCount) {
                val item = adapter.getItem(position)!!
                if (item.id == playbookId) {
                    item.user_status = status
                    adapter.notifyItemChanged(position)
                    break
                }
            }
        }
    }

    override fun showPlaybooks(response: OfflinePlaybookListResponse) {
        // Ends the refresh animation only if a pull-to-refresh started this load. The first page
        // from initData arrives without one.
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }

        // Page 0 has just been shown, so the next load-more asks for page 1.
        currentPage = 1
        adapter?.setNewData(response.items)

        updateLoadMoreState(response.items.size)
    }

    override fun showMorePlaybooks(response: OfflinePlaybookListResponse) {
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }

        // This runs before the emptiness check. An empty page is smaller than pageSize, so it also
        // switches load-more off.
        updateLoadMoreState(response.items.size)

        if (response.items.isEmpty()) {
            ToastUtils.showToast("暂无更多数据")
        } else {
            // The page index advances only when items arrived. An empty page leaves it unchanged.
            currentPage++

            adapter?.addData(response.items)
        }
    }

    override fun onSuccess2(result: OfflineListContract.Presenter?) {
        presenter = result
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // On a failed request the paging index is left unchanged, so refreshing or loading more
        // asks for the same page again. Whichever indicator is active is stopped.
        ToastUtils.showToast(error?.message)
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    // A full page means more data may follow
    private fun updateLoadMoreState(pageReceivedCount: Int) {
        // Example: 20 items keep load-more enabled, while 7 items mark the list as complete.
        if (pageReceivedCount >= pageSize) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
        }
    }
}
