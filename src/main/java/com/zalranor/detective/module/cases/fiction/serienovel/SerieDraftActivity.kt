/*
 * Lists one series' draft chapters in a refreshable list and lets the user create, edit, delete
 * and submit them for review. Requests go to the presenter with the series id from the launch
 * intent. Replies come back through showDrafts, appendDrafts, onDraftDeleted, onDraftSubmitted or
 * onError2, which update the adapter and stop the refresh layout's spinners. Row listeners call
 * back into showSubmitDialog and the presenter. A successful editor result under code 131 reloads
 * the list from page 0.
 */
package com.zalranor.detective.module.cases.fiction.serienovel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.fiction.MyNovelListResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.fiction.FictionSubmitActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.io.File

/**
 *系列小说草稿箱
 */
class SerieDraftActivity : BaseActivity(), SerieDraftContract.View2 {
    /**
     * Set only by setPresenter; initData builds NovelListPresenter with this view and keeps no
     * reference, so this stays null unless that presenter hands itself back through setPresenter.
     */
    internal var presenter: SerieDraftContract.Presenter? = null

    /**
     * Next page for load-more: 0 before the first load, 1 after any refresh, then one higher per
     * appended page.
     */
    private var pageIndex = 0
    /**
     * Page size sent with every request; a response shorter than this turns off load-more.
     */
    private var pageSize = 2000
    /**
     * Read from the launch intent, 0 if absent; sent with refresh, load-more and delete requests
     * and to the chapter editor.
     */
    internal var seriesId = 0
    private var seriesName = ""
    private var adapter: SerieDraftAdapter? = null

    private var fontApplier: SongFontApplier? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_serie_drafts
    }

    override fun getPresenter() = presenter

    override fun initView() {

        findViewById<LinearLayout>(R.id.llCreateNovel).setOnClickListener(clickListener)

        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                finish()
            }
        })

        // b: pull to refresh, a: load more
        findViewById<SmartRefreshLayout>(R.id.smRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                loadMore()
            }
        })

        initFont()

        adapter = SerieDraftAdapter(listOf(), fontApplier, this).apply {
            bindToRecyclerView(findViewById(R.id.recyclerViewSerieDrafts))
            onItemClickListener = ItemClickListener(this, this@SerieDraftActivity)
            onItemLongClickListener = ItemLongClickListener(this, this@SerieDraftActivity)
            onItemChildClickListener = ChildClickListener(this, this@SerieDraftActivity)
        }
        // With no item animator, notifyItemChanged after a submit redraws the row without the
        // default change animation.
        findViewById<RecyclerView>(R.id.recyclerViewSerieDrafts).itemAnimator = null
    }

    override fun initData() {
        NovelListPresenter(this)
        seriesId = intent.getIntExtra("seriesId", 0)
        seriesName = intent.getStringExtra("seriesName")
        // Long names are cut for the toolbar: a 10-character name keeps its first 8 characters
        // followed by "...".
        if (seriesName.length>8){
            seriesName=seriesName.substring(0,8).plus("...")
        }
        findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(seriesName)

        presenter?.refreshDrafts(seriesId.toString(), pageIndex, pageSize)
    }

    fun refreshData() {
        // Always asks for page 0, whatever pageIndex holds; showDrafts then resets pageIndex to 1.
        presenter?.refreshDrafts(seriesId.toString(), 0, pageSize)
    }

    fun loadMore() {
        presenter?.loadMoreDrafts(seriesId.toString(), pageIndex, pageSize)
    }

    override fun showDrafts(response: MyNovelListResponse) {
        // Stops the pull-to-refresh spinner without delay; the first load also arrives here, when
        // nothing is refreshing.
        if (findViewById<SmartRefreshLayout>(R.id.smRefresh).isRefreshing()) findViewById<SmartRefreshLayout>(R.id.smRefresh).finishRefresh(0)
        if (response.items.isEmpty()) {
            if (adapter?.emptyViewCount == 0) {
                adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
            }
        }

        pageIndex = 1
        adapter?.setNewData(response.items)
        updateLoadMoreState(response.items.size)
    }

    private fun updateLoadMoreState(responseCount: Int) {
        // With a size of 2000, a reply of 150 items disables load-more, while exactly 2000 leaves
        // it on.
        if (responseCount < pageSize) {
            findViewById<SmartRefreshLayout>(R.id.smRefresh).setNoMoreData(true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.smRefresh).setNoMoreData(false)
        }
    }

    override fun appendDrafts(response: MyNovelListResponse) {
        if (findViewById<SmartRefreshLayout>(R.id.smRefresh).isLoading()) findViewById<SmartRefreshLayout>(R.id.smRefresh).finishLoadMore(0)
        // Only successful appends advance the page; onError2 leaves pageIndex unchanged, so a
        // retry asks for the same page.
        pageIndex++
        adapter?.addData(response.items)
        updateLoadMoreState(response.items.size)
    }

    override fun onDraftDeleted(position: Int) {
        adapter?.let { adapter ->
            adapter.remove(position)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDraftSubmitted(position: Int) {
        com.blankj.utilcode.util.ToastUtils.showShort(StringHelper.getResourceString(R.string.submit_novel))
        // The row is marked under review locally without reloading, so the adapter hides its
        // submit button and ItemClickListener now opens the details screen for it.
        adapter?.getItem(position)?.review_status = 1
        adapter?.notifyItemChanged(position)
    }

    /**
     * Shows a dialog with the rules web page. OK asks the presenter to submit the chapter and
     * closes the dialog, while back only closes it, so nothing is submitted until OK.
     */
    fun showSubmitDialog(id: String, position: Int) {

        val dialog = DialogUtils2.createDialog(R.layout.dialog_novel_submit, this)
        val tvBack = dialog.findViewById<TextView>(R.id.tvBack)
        val tvOk = dialog.findViewById<TextView>(R.id.tvOk)
        val webView = dialog.findViewById<WebView>(R.id.webView)
        val webSettings = webView.settings
        webSettings.setJavaScriptEnabled(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setDisplayZoomControls(false)
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        webSettings.setAllowFileAccess(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setDefaultTextEncodingName("utf-8")
        webSettings.setJavaScriptEnabled(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webView.setWebViewClient(NovelWebViewClient())
        val noteUrl = ApiUrls.getWebUrl("/rules/original_description")
        webView.loadUrl(noteUrl)
        SensorsDataAutoTrackHelper.loadUrl2(webView, noteUrl)
        tvBack.setOnClickListener(DismissClickListener(dialog))
        tvOk.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // The position travels with the request so onDraftSubmitted can update the same
                // row.
                presenter?.submitDraft(id, position)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 点击事件
     */
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.llCreateNovel -> {
                    // Opens the editor for a new chapter (creation flag true, chapter id 0) in
                    // this series; a successful result reloads the list through onActivityResult.
                    startActivityForResult(
                        FictionSubmitActivity.createIntent(
                            this@SerieDraftActivity, true, 0, seriesId),
                        131)
                }
            }
        }
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        val smRefresh = findViewById<SmartRefreshLayout>(R.id.smRefresh)
        // Both spinners are stopped as failed, since the error may come from either a refresh or a
        // load-more.
        if (smRefresh.isRefreshing()) smRefresh.finishRefresh(false)
        if (smRefresh.isLoading()) smRefresh.finishLoadMore(false)
        ToastUtils.showToast(e?.message)
    }

    companion object Launcher {
        fun createIntent(
            context: Context, seriesId:Int, seriesName:String): Intent {
            val intent = Intent(context, SerieDraftActivity::class.java)
            intent.putExtra("seriesId", seriesId)
            intent.putExtra("seriesName", seriesName)
            return intent
        }
    }

    override fun setPresenter(presenter: SerieDraftContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The create button and ItemClickListener share code 131; only RESULT_OK triggers the
        // reload from page 0.
        if (requestCode == 131 && resultCode == Activity.RESULT_OK) {
            refreshData()
        }
    }

    private fun initFont() {
        // The bold font is used only when the stored flag is true; otherwise fontApplier stays
        // null and rows keep the default typeface.
        val isFontExit = SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)
        if (isFontExit) {
            val typeFaceFile = File(filesDir.toString() + File.separator + "bold_song_type.otf")
            fontApplier = SongFontApplier(typeFaceFile)
        }
    }
}
