/*
 * Shows one case series, with its name and description at the top and a paged list of its cases
 * below, and supports pull-to-refresh and load-more. initData creates the presenter, which hands
 * itself back through setPresenter, reads the series id from the intent and wires the list
 * adapter. It then asks for the series info and the first page. Replies come back through the view
 * callbacks: showCaseList replaces the rows and sets pageNo to 1, appendCaseList adds rows and
 * advances pageNo, and onCaseRemoved drops one row. Long-pressing a row asks for confirmation and
 * then removes that case from its series.
 */
package com.zalranor.detective.module.cases.edit.seriesdetail

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CaseSeriesInfoResponse
import com.zalranor.detective.model.source.response.UserCaseItem
import com.zalranor.detective.model.source.response.UserCasesResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.CaseDetailActivity
import com.zalranor.detective.module.cases.edit.casepage.CasePageActivity
import com.zalranor.detective.module.cases.edit.seriesdetail.seriesedit.SeriesEditActivity
import com.zalranor.detective.module.cases.edit.worklist.WorksAdapter
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_case_series_detail.*
import java.io.File

class CaseSeriesDetailActivity : BaseActivity(), SeriesDetailContract.SeriesDetailView {

    private var presenter: SeriesDetailContract.SeriesDetailPresenter? = null
    private var boldFont: SongFontApplier? = null

    private var worksAdapter: WorksAdapter? = null
    /**
     * Readable from outside but set only in initData; it is 0 when the intent carries no
     * "seriesId" extra.
     */
    var seriesId: Int = 0
        private set
    private val pageSize = 20
    /**
     * Index of the next page to request: after page 0 arrives it becomes 1, so load-more asks for
     * page 1, and once that arrives it becomes 2.
     */
    private var pageNo = 0
    override fun getLayoutId() = R.layout.activity_case_series_detail

    override fun initView() {
        initBoldFont()

        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }
        })
        // When the bold font was not flagged as present, boldFont is null and both views keep
        // their default typeface.
        boldFont?.applyTypeface(findViewById<TextView>(R.id.tvSeriesName), tvEditDes)
        tvEditDes.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // Opens the series edit screen for the current seriesId.
                startActivity(SeriesEditActivity.newIntent(this@CaseSeriesDetailActivity, seriesId, false))
            }
        })
        // Lets the description view scroll its own text when the text is taller than the view.
        tvSeriesDes.movementMethod = ScrollingMovementMethod()
        // Refresh restarts from page 0, while load-more continues from the current pageNo.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestNextPage()
            }
        })
    }

    override fun initData() {
        // the presenter registers itself through setPresenter
        SeriesDetailPresenterImpl(this)
        // The key must match the one createIntent writes.
        seriesId = intent.getIntExtra("seriesId", 0)
        val adapter = WorksAdapter(ArrayList(), boldFont, this)
        adapter.bindToRecyclerView(rvCases)
        // Positions at or beyond itemCount are ignored, and returning true marks the long press as
        // handled.
        adapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            if (position < adapter.itemCount) {
                val item = adapter.getItem(position) as UserCaseItem
                DialogUtils2.showListenerDialog(this, getString(R.string.whether_shift_out_case), object : DialogButtonListener {
                    override fun onLeftClick(dialog: Dialog, view: View): Boolean = false

                    // The removal uses the row's own series id rather than seriesId, and a row
                    // without a series only shows a toast.
                    override fun onRightClick(dialog: Dialog, view: View): Boolean {
                        if (item.series != null) {
                            presenter?.removeCaseFromSeries(item.id, item.series!!.id)
                        } else {
                            ToastUtils.showToast(getString(R.string.nofound_case_in_compilations))
                        }
                        return false
                    }

                })
            }
            true
        }
        adapter.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                if (position < adapter.itemCount) {
                    val item = adapter.getItem(position) as UserCaseItem
                    when (view?.id) {
                        R.id.tvRefuseReason -> {
                            // A null reject reason is shown as the get_fail text.
                            DialogUtils2.showSimpleConfirmDialog(this@CaseSeriesDetailActivity, getString(R.string.refused_cause), item.reject_reason
                                    ?: getString(R.string.get_fail), getString(R.string.has_known))
                        }
                        R.id.tvViewCase -> {
                            // Only rows that have a release_case_id open the published case
                            // detail, and other rows ignore the tap.
                            item.release_case_id?.let {
                                startActivity(CaseDetailActivity.createIntent(this@CaseSeriesDetailActivity, it, false))
                            }
                        }
                        R.id.llSeries -> {
                            if (item.series != null) {
                                // Opens a new instance of this same screen for the row's series.
                                startActivity(CaseSeriesDetailActivity.createIntent(this@CaseSeriesDetailActivity, item.series!!.id))
                            }

                        }
                    }
                }
            }
        }
        adapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (position < adapter.itemCount) {
                    val item = adapter.getItem(position) as UserCaseItem
                    // A plain tap opens the case page for the row's case id.
                    startActivity(CasePageActivity.newIntent(this@CaseSeriesDetailActivity, item.id))
                }
            }
        }
        worksAdapter = adapter

        // The series info and the first page are requested separately, so their replies may arrive
        // in either order.
        requestSeriesInfo()
        requestFirstPage()
    }

    /**
     * Called after the server confirms the removal. It removes only the first row whose id matches
     * caseId and leaves the list unchanged if no row matches.
     */
    override fun onCaseRemoved(caseId: Int) {
        worksAdapter?.run {
            for (index in 0 until data.size) {
                val item = getItem(index) as UserCaseItem
                if (item.id == caseId) {
                    remove(index)
                    break
                }
            }
        }
    }

    private fun initBoldFont() {
        // The font is loaded only when the "constant_tag" preferences flag the file as present; it
        // is read from filesDir/bold_song_type.otf.
        if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)) {
            boldFont = SongFontApplier(File(filesDir.toString() + File.separator + "bold_song_type.otf"))
        }
    }

    private fun requestSeriesInfo() {
        presenter?.loadSeriesInfo(seriesId)
    }

    private fun requestFirstPage() {
        // Resetting here makes a refresh always ask for page 0, whatever had been loaded before.
        pageNo = 0
        presenter?.loadFirstPage(seriesId, pageNo, pageSize)
    }

    private fun requestNextPage() {
        // Uses pageNo as left by the last reply, so it depends on showCaseList or appendCaseList
        // having run.
        presenter?.loadNextPage(seriesId, pageNo, pageSize)
    }

    /**
     * Page 0 has just been loaded, so the next request is page 1. The count text shows the number
     * of items in this reply, and the empty view is attached only once because emptyViewCount is
     * checked first.
     */
    override fun showCaseList(caseList: UserCasesResponse) {
        pageNo = 1
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh(0)
        tvCaseCnt.text = "共${caseList.items.size}个作品"
        if (caseList.items.size == 0) worksAdapter?.run { if (emptyViewCount == 0) setEmptyView(EmptyLayoutUtils.createEmptyView(this@CaseSeriesDetailActivity)) }
        worksAdapter?.setNewData(caseList.items)
        refreshLayout.checkLoadMore(caseList.items.size, pageSize)
    }

    override fun appendCaseList(caseList: UserCasesResponse) {
        // Each appended page moves pageNo one step ahead for the next load-more.
        pageNo++
        if (refreshLayout.isLoading()) refreshLayout.finishLoadMore(0)
        worksAdapter?.addData(caseList.items)
        refreshLayout.checkLoadMore(caseList.items.size, pageSize)
    }

    override fun showSeriesInfo(response: CaseSeriesInfoResponse) {
        // A null description is shown as empty text.
        tvSeriesDes.text = response.description ?: ""
        tvSeriesName.text = response.name
    }

    override fun setPresenter(presenter: SeriesDetailContract.SeriesDetailPresenter) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? = presenter

    /**
     * Shows the error message and ends any running refresh or load-more as failed, so the
     * indicators stop.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh(false)
        if (refreshLayout.isLoading()) refreshLayout.finishLoadMore(false)
    }

    companion object {
        /**
         * Stores the id under "seriesId", the key initData reads.
         */
        fun createIntent(context: Context, seriesId: Int): Intent {
            val i = Intent(context, CaseSeriesDetailActivity::class.java)
            i.putExtra("seriesId", seriesId)
            return i
        }
    }
}
