/*
 * Shows the signed-in user's own works or their series in one list, chosen by the "type" argument
 * (0 for works, 1 for series). loadData builds only the adapter for that type, wires its click
 * handlers and calls refreshData. Results come back through the contract callbacks, which end the
 * refresh or load-more state, swap in or append rows and turn paging on or off. page and listType
 * are shared by the refresh, load-more and activity-result paths. Create and edit screens are
 * started with request code 131 for works or 132 for series, and a RESULT_OK for the current type
 * reloads the list.
 */
package com.zalranor.detective.module.cases.edit.worklist.worklist

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CaseSeriesItem
import com.zalranor.detective.model.source.response.CaseSeriesListResponse
import com.zalranor.detective.model.source.response.UserCaseItem
import com.zalranor.detective.model.source.response.UserCasesResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.CaseDetailActivity
import com.zalranor.detective.module.cases.edit.casepage.CasePageActivity
import com.zalranor.detective.module.cases.edit.createcase.CreateCaseActivity
import com.zalranor.detective.module.cases.edit.seriesdetail.CaseSeriesDetailActivity
import com.zalranor.detective.module.cases.edit.seriesdetail.seriesedit.SeriesEditActivity
import com.zalranor.detective.module.cases.edit.worklist.WorksAdapter
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.blankj.utilcode.util.ClickUtils
import kotlinx.android.synthetic.main.fragment_case_work_list.*
import java.io.File
import java.util.ArrayList

/**
 * 作品列表页
 */
class WorkListFragment : BaseKtFragment(), WorkListContract.WorkListView {

    /**
     * 宋体加载辅助类
     */
    private var typefaceHelper: SongFontApplier? = null

    /**
     * Builds the font helper only when the flag keyed "bold_song_type.otf" in the "constant_tag"
     * preferences is true. The helper reads that file from filesDir. Otherwise typefaceHelper
     * stays null and the adapters keep the default font. loadData reads the helper when it builds
     * the adapters, so it must be set before then.
     */
    private fun initFont() {
        SPUtils.getInstance("constant_tag").apply {
            if (getBoolean("bold_song_type.otf", false)) {
                val fontFile =
                    File(myContext.filesDir.toString() + File.separator + "bold_song_type.otf")
                typefaceHelper = SongFontApplier(fontFile)
            }
        }
    }


    /**
     * 当前的页数
     */
    private var page: Int = 0

    /**
     * 列表类型：0 作品，1 合集
     */
    private var listType = 0

    /**
     * 作品列表的分页大小
     */
    private val pageSize = 20

    override fun getLayoutId(): Int {
        return R.layout.fragment_case_work_list
    }

    /**
     * Pull-to-refresh and load-more both go through this fragment's own methods. The create button
     * opens a new work for listType 0 and a new series otherwise, each with the request code that
     * onActivityResult checks.
     */
    override fun initView() {
        //宋体初始化
        initFont()

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(layout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(layout: RefreshLayout) {
                loadMore()
            }
        })
        llCreateWork.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (listType == 0) startActivityForResult(
                    CreateCaseActivity.newIntent(
                        myContext,
                        true
                    ), 131
                )
                else startActivityForResult(
                    SeriesEditActivity.newIntent(
                        myContext,
                        null,
                        false,
                        null,
                        null
                    ), 132
                )
            }
        })
        // Opens the rules page at the server-relative path /rules/cases in the shared web view
        // screen.
        llWorkCourse.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(
                    CommonWebViewActivity.newIntent(
                        myContext,
                        ApiUrls.getWebUrl("/rules/cases")
                    )
                )
            }

        })
        ClickUtils.applyPressedViewScale(llCreateWork, llWorkCourse)
    }


    /**
     * page is reset to 0 before the first-page request. A listType other than 0 or 1 loads
     * nothing.
     */
    fun refreshData() {
        page = 0
        when (listType) {
            0 -> presenter?.loadWorks(page, pageSize)
            1 -> presenter?.loadSeries()
        }

    }

    /**
     * Only the works list pages. The series list ignores load-more, and showSeries also switches
     * it off.
     */
    fun loadMore() {
        if (listType == 0)
            presenter?.loadMoreWorks(page, pageSize)
    }

    /**
     * Assigned only through setPresenter. Every call on it is null-safe, so a missing presenter
     * makes a load or delete do nothing.
     */
    private var presenter: WorkListContract.WorkListPresenter? = null


    /**
     * listType is read here, not in initView, so the adapter, button text and first load all
     * follow the "type" argument.
     */
    override fun loadData() {
        // The new instance is not kept here. The presenter field is filled only when setPresenter
        // is called with it.
        CaseWorklistPresenter(this)
        listType = arguments?.getInt("type", 0) ?: 0
        if (listType == 0) {
            tvCreateWork.text = StringHelper.getResourceString(R.string.new_create_production)
            val adapter = WorksAdapter(listOf(), typefaceHelper, myContext)
            adapter.bindToRecyclerView(rvWorks)
            adapter.onItemClickListener =
                object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(
                        baseAdapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        // Only taps on data rows open the work editor. The 131 request lets a
                        // saved edit reload the works list.
                        if (position < adapter.data.size) startActivityForResult(
                            CasePageActivity.newIntent(
                                myContext,
                                (adapter.data[position] as UserCaseItem).id
                            ), 131
                        )
                    }
                }
            adapter.onItemLongClickListener =
                object :
                    BaseQuickAdapter.OnItemLongClickListener {
                    override fun onItemLongClick(
                        baseAdapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ): Boolean {
                        val item = baseAdapter?.getItem(position) as UserCaseItem
                        // A long press offers delete only when review_status is not 1. The
                        // listener consumes the press only when the dialog is shown.
                        if (item.review_status != 1) {
                            DialogUtils2.showListenerDialog(
                                myContext,
                                getString(R.string.delete_works), object : DialogButtonListener {
                                    override fun onRightClick(dialog: Dialog, v: View): Boolean {
                                        presenter?.deleteWork(item.id, position)
                                        return false
                                    }

                                    override fun onLeftClick(dialog: Dialog, v: View): Boolean {
                                        return false
                                    }
                                }
                            )
                        }
                        return item.review_status != 1
                    }
                }
            // A child-view tap on a row does one of three things. It shows the reject reason, or
            // the get_fail text when that reason is null. It opens the released case when
            // release_case_id is set. It opens the series when the work has one. Any other view id
            // does nothing.
            adapter.onItemChildClickListener =
                object : OnNoDoubleItemChildClickListener() {
                    override fun onNoDoubleItemChildClick(
                        baseAdapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        if (position < adapter.itemCount) {
                            val item = adapter.getItem(position)!!
                            when (view?.id) {
                                R.id.tvRefuseReason -> DialogUtils2.showSimpleConfirmDialog(
                                    myContext,
                                    StringHelper.getResourceString(R.string.refused_cause),
                                    item.reject_reason
                                        ?: StringHelper.getResourceString(R.string.get_fail),
                                    StringHelper.getResourceString(R.string.has_known)
                                )
                                R.id.tvViewCase -> item.release_case_id?.let {
                                    startActivity(
                                        CaseDetailActivity.createIntent(
                                            myContext,
                                            it, false
                                        )
                                    )
                                }
                                R.id.llSeries -> item.series?.let {
                                    startActivity(
                                        CaseSeriesDetailActivity.createIntent(
                                            myContext,
                                            item.series!!.id
                                        )
                                    )
                                }
                            }
                        }
                    }

                }
            // Only one of adapter and seriesAdapter is set for a fragment. Callbacks meant for the
            // other list type act on a null field and change nothing.
            this.adapter = adapter
        } else {
            tvCreateWork.text = StringHelper.getResourceString(R.string.new_create_compilations)
            val adapter = CaseSeriesAdapter(ArrayList<CaseSeriesItem>(), typefaceHelper)
            adapter.bindToRecyclerView(rvWorks)
            adapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(
                    baseAdapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    // A tapped series opens with request 132, so an edit that returns RESULT_OK
                    // reloads the series list.
                    if (position < adapter.itemCount) {
                        startActivityForResult(
                            CaseSeriesDetailActivity.createIntent(
                                myContext,
                                adapter.getItem(position)!!.id
                            ), 132
                        )
                    }
                }
            }
            this.seriesAdapter = adapter
        }
        refreshData()

    }

    /**
     * The empty view is added only when none exists yet, so repeated empty results do not stack
     * empty views. Passing 1 to setLoadMoreEnabled is always below pageSize, so the series list
     * always shows no more data.
     */
    override fun showSeries(seriesList: CaseSeriesListResponse) {
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh()
        if (seriesList.items.isEmpty() && seriesAdapter != null) {
            if (seriesAdapter!!.emptyViewCount == 0) {
                val emptyView = EmptyLayoutUtils.createEmptyView(myContext)
                seriesAdapter!!.setEmptyView(emptyView)
            }
        }
        page = 1
        seriesAdapter?.setNewData(seriesList.items)
        setLoadMoreEnabled(1)
    }

    /**
     * After removing the row, a full rebind refreshes every visible row, not just the one that was
     * removed.
     */
    override fun onWorkRemoved(position: Int) {
        adapter?.apply {
            remove(position)
            notifyDataSetChanged()
        }
    }

    /**
     * After the first page, page becomes 1. For example, 20 items leave load-more on because the
     * count is not below pageSize, and 7 items mark no more data.
     */
    override fun showWorks(response: UserCasesResponse) {
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh(0)
        if (response.items.isEmpty() && adapter != null) {
            if (adapter!!.emptyViewCount == 0) {
                val emptyView = EmptyLayoutUtils.createEmptyView(myContext)
                adapter?.setEmptyView(emptyView)
            }
        }
        page = 1
        adapter?.setNewData(response.items)
        setLoadMoreEnabled(response.items.size)
    }

    /**
     * Each appended page moves page forward by one. A refresh gives page 1, the next load-more
     * sends 1 and leaves page at 2, and so on. A page shorter than 20 ends paging.
     */
    override fun appendWorks(response: UserCasesResponse) {
        if (refreshLayout.isLoading()) refreshLayout.finishLoadMore(0)
        page++
        adapter?.addData(response.items)
        setLoadMoreEnabled(response.items.size)
    }

    /**
     * A full page of pageSize items means another page may exist. Fewer items, including zero,
     * mark the list as finished.
     */
    private fun setLoadMoreEnabled(rspSize: Int) {
        if (rspSize < pageSize)
            refreshLayout.setNoMoreData(true)
        else
            refreshLayout.setNoMoreData(false)
    }

    /**
     * A result is acted on only when its request code matches the list type on screen. For
     * example, a 131 result reaches a series fragment but is ignored there. Only RESULT_OK
     * triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 131 && listType == 0) {
            if (resultCode == Activity.RESULT_OK)
                refreshData()
        } else if (requestCode == 132 && listType == 1) {
            if (resultCode == Activity.RESULT_OK)
                refreshData()
        }
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(t: WorkListContract.WorkListPresenter?) {
        presenter = t
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Whichever of refresh or load-more is running ends with a failed state before the error
     * message is shown, so the spinner never stays up.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh(false)
        if (refreshLayout.isLoading()) refreshLayout.finishLoadMore(false)
        ToastUtils.showToast(e?.message)
    }

    private var adapter: WorksAdapter? = null
    private var seriesAdapter: CaseSeriesAdapter? = null

    companion object {
        /**
         * The "type" value stored here is what loadData reads into listType: 0 for works, 1 for
         * series.
         */
        fun newInstance(type: Int): WorkListFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = WorkListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
