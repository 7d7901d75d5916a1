/*
 * Shows a pageable, sortable list of soups and returns the user's pick to the caller. Tabs built
 * from sortList choose the sort key; a tab click, pull-to-refresh or the first load start again
 * from page 0, while load-more asks for the current page, and showSoupList and showMoreSoupList
 * move the counter on when results arrive. Tapping a soup opens its bottom list, and an OK result
 * from there is passed back with the soup id added. The toolbar's right action, shown only with a
 * temp room id, opens the editor and relays its OK result.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.souplist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.TurtleSoupListSort
import com.zalranor.detective.model.source.response.SoupListItem
import com.zalranor.detective.model.source.response.SoupListRes
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupbottomlist.SoupBottomListActivity
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupcreate.SoupEditActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SoupListActivity : BaseActivity(), SoupListContract.View2 {

    private var presenter: SoupListContract.Presenter? = null
    var adapter: SoupListAdapter? = null
    /**
     * Null until a tab is clicked; afterwards it is the key of the chosen sortList entry,
     * including the empty key of the first tab.
     */
    var sortKey: String? = null
    /**
     * Next page to request: 0 before a refresh, 1 when the refresh returns, plus one after each
     * load-more. Example: refresh sends 0, then two load-mores send 1 and 2, leaving page at 3.
     */
    private var page = 0
    /**
     * Read from the extra that createIntent writes; when empty, the toolbar gets no right action.
     */
    private var tempSoupRoomId: String? = null

    private var selectedItem: SoupListItem? = null
    var sortList: ArrayList<TurtleSoupListSort> = arrayListOf()
    private var pageSize = 20


    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View?) {
                super.onRightTextAction(view)
                // 120: request code for the temp soup editor
                startActivityForResult(SoupEditActivity.createIntent(this@SoupListActivity, tempSoupRoomId, null, 5), 120)
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    requestMore()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requestRefresh()
                }
            })
        }
    }

    private fun requestRefresh() {
        page = 0
        presenter?.loadSoupList(sortKey, page, pageSize)
    }

    private fun requestMore() {
        // Sends the current page unchanged; page is raised only when results reach
        // showMoreSoupList, so a failed load-more asks for the same page again.
        presenter?.loadMoreSoupList(sortKey, page, pageSize)

    }

    companion object {
        fun createIntent(context: Context, roomId: String?): Intent {
            return Intent(context, SoupListActivity::class.java).apply {
                putExtra("tempSoupRoomId", roomId)
            }
        }
    }


    /**
     * Handles loadMoreSoupList results: it stops the load-more indicator if it is running, appends
     * the items and moves page on by one.
     */
    override fun showMoreSoupList(soupListRes: SoupListRes) {
        page++
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            if (isLoading)
                finishLoadMore(0)
            checkLoadMore(soupListRes.items.size, pageSize)
        }
        adapter?.addData(soupListRes.items)

    }

    override fun showSoupList(soupListRes: SoupListRes) {
        page = 1

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            if (isRefreshing)
                finishRefresh()
            checkLoadMore(soupListRes.items.size, pageSize)
        }

        if (soupListRes.items.isEmpty()) {
            // A null adapter counts as one existing empty view, so the check is skipped; otherwise
            // the empty view is set only when none is there yet, so repeated empty results add no
            // second one.
            if ((adapter?.emptyViewCount ?: 1) == 0) {
                adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this@SoupListActivity))
            }
        }

        // Replaces all items, dropping the pages that earlier load-mores appended.
        adapter?.setNewData(soupListRes.items)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: SoupListContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_soup_list
    }

    override fun initData() {
        // The new presenter is not stored here; the field is filled only by setPresenter, and
        // every request goes through presenter?., so nothing loads unless that call has happened.
        SoupListPresenter(this)
        tempSoupRoomId = intent.getStringExtra("tempSoupRoomId")
        if (!TextUtils.isEmpty(tempSoupRoomId)) {
            findViewById<CommonToolBar>(R.id.ctbToolbar).setRightAction(getString(R.string.temp_soup))
        }

        // The order of these entries fixes tab positions: TabClickListener reads
        // sortList[position], and TabAdapter marks position 0 as selected at start.
        sortList.add(TurtleSoupListSort("", getString(R.string.all)))
        sortList.add(TurtleSoupListSort("hottest", getString(R.string.hottest)))
        sortList.add(TurtleSoupListSort("newest", getString(R.string.newest)))

        // Runs before initSoupList creates the adapter; the adapter stays null until then, and the
        // result handlers reach it only through safe calls.
        requestRefresh()
        initTabs()
        initSoupList()
    }


    private fun initTabs() {
        val tabAdapter = TabAdapter(sortList)
        tabAdapter.onItemClickListener = TabClickListener(tabAdapter, this@SoupListActivity)
        tabAdapter.bindToRecyclerView(findViewById(R.id.rvTabs))
        (findViewById<RecyclerView>(R.id.rvTabs).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
    }


    private fun initSoupList() {
        adapter = SoupListAdapter(arrayListOf()).apply {
            bindToRecyclerView(findViewById(R.id.rvSoupList))
        }
        (findViewById<RecyclerView>(R.id.rvSoupList).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        adapter!!.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                this@SoupListActivity.adapter?.getItem(position)?.let {
                    selectedItem = it
                    // 145: request code for choosing a soup bottom
                    SoupBottomListActivity.newIntent(this@SoupListActivity, it.id).run {
                        startActivityForResult(this, 145)
                    }

                }
            }
        }

        adapter!!.onItemChildClickListener = SimpleItemChildClickListenerImpl()


    }

    class SimpleItemChildClickListenerImpl : OnNoDoubleItemChildClickListener() {
        override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
            when (view?.id) {
                R.id.tvPraiseCount -> {

                }
                R.id.ivPraise -> {

                }
            }
        }
    }

    class TabClickListener(private val tabAdapter: TabAdapter, private val activity: SoupListActivity) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // A click on the tab already selected does nothing; otherwise the new and old tabs are
            // both redrawn so their colours swap, and the list reloads from page 0 with the new
            // key.
            if (tabAdapter.selectedPosition != position) {
                val lastSelected = tabAdapter.selectedPosition
                tabAdapter.selectedPosition = position
                tabAdapter.notifyItemChanged(position)
                tabAdapter.notifyItemChanged(lastSelected)
                activity.sortKey = activity.sortList[position].key
                activity.requestRefresh()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The pick is forwarded only when a soup was remembered and the bottom list returned OK
        // with data; the caller gets that same intent with the soup id added under soupTop.
        if (selectedItem != null && requestCode == 145 && resultCode == Activity.RESULT_OK && data != null) {
            data.putExtra("soupTop", selectedItem!!.id)
            setResult(Activity.RESULT_OK, data)
            this@SoupListActivity.finish()
        } else if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            this@SoupListActivity.finish()
        }
    }

    /**
     * Stops whichever indicator is running, so a failed refresh or load-more does not leave the
     * layout spinning; page stays unchanged.
     */
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            if (isRefreshing) finishRefresh()
            if (isLoading) finishLoadMore()
        }
    }
}
