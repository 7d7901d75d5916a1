/*
 * Shows one of two lists in a pull-to-refresh RecyclerView, picked by the "type" argument: type 0
 * lists the user's fiction drafts with paging, and any other type lists series in a single
 * request. loadData builds the presenter and the adapter with its click, long-press and
 * child-click handlers. refreshData and loadMore ask the presenter for data, and the presenter
 * answers through the view-interface callbacks below, which fill the adapter and close the refresh
 * or load-more indicator. pageIndex and listType are shared by all these paths. Dialogs and child
 * activities change drafts or series, and their results reload or patch the list in place.
 */
package com.zalranor.detective.module.cases.fiction.creationfictionlist

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.GlideImageLoader
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.fiction.CreateNovelSerieResponse
import com.zalranor.detective.model.source.bean.fiction.MyNovelListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelSeriesResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.fiction.FictionSubmitActivity
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity
import com.zalranor.detective.module.cases.fiction.serienovel.SerieDraftActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.fragment_creation_fiction_list.*
import java.io.File

class CreationFictionFragment : BaseKtFragment(), CreationFictionContract.CreationFictionViewInterface {
    /**
     * Page size for draft requests; updateLoadMoreState compares each answer's size against it to
     * decide whether another page may exist.
     */
    private val pageSize = 20
    /**
     * Series are fetched in one request of up to this many items, so the series list never pages.
     */
    private var maxCount = 100000
    /**
     * Fixed page number for the series request; nothing in this class changes it.
     */
    private var compilationPage = 0
    private var presenter: CreationFictionContract.CreationFictionPresenterInterface? = null
    /**
     * Next draft page to ask for: refreshData sets it to 0, appendNovelList sets it to 1, and each
     * showNovelList adds 1, so after a refresh and two load-mores it is 3.
     */
    private var pageIndex = 0
    /**
     * Read from the "type" argument in loadData: 0 means drafts, anything else means series. Every
     * click and result handler branches on it.
     */
    private var listType = 0
    private var worksAdapter: CreationFictionAdapter? = null
    private var seriesAdapter: FictionSeriesAdapter? = null
    /**
     * Stays null unless the font file is flagged as present; both adapters get it at construction,
     * so it must be set before loadData builds them.
     */
    private var fontCache: SongFontApplier? = null

    companion object {

        /**
         * Stores the list type in the arguments so that loadData can read it back under the same
         * "type" key.
         */
        fun newInstance(type: Int): CreationFictionFragment {
            val fragment = CreationFictionFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun initFontCache() {

        val fontName = "bold_song_type.otf"
        // Uses the font only when the "constant_tag" preferences hold true under the font's file
        // name. Otherwise fontCache stays null and the adapters get null.
        if (SPUtils.getInstance("constant_tag").getBoolean(fontName, false)) {
            // The font is expected at filesDir/bold_song_type.otf.
            val cachePath = myContext.filesDir.toString() + File.separator + fontName
            val cacheFile = File(cachePath)
            this.fontCache = SongFontApplier(cacheFile)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_creation_fiction_list
    }

    override fun initView() {
        initFontCache()
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                loadMore()
            }

        })

        // From the drafts tab this opens an empty submit screen with request code 131. From the
        // series tab it opens the create-series dialog with id 0 and blank text.
        llCreateWork.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                if (listType == 0) {
                    startActivityForResult(FictionSubmitActivity.createIntent(myContext,true,0,0),131)
                } else {
                    showSerieDialog(true, 0, "", "")
                }
            }
        })

        ClickUtils.applyPressedViewScale(llCreateWork)
    }

    /**
     * Restarts from page 0 for drafts, or reloads the whole series list. It runs on pull-down, on
     * every resume, after create or edit results, and after OK results from child screens.
     */
    fun refreshData() {
        pageIndex = 0
        when(listType){
            0->{
                // Page 0 with pageSize; appendNovelList replaces the adapter data rather than
                // appending.
                presenter?.loadMoreDrafts(pageIndex,pageSize)
            }
            1->{
                presenter?.loadDraftSeries(compilationPage, maxCount)
            }
        }
    }

    /**
     * Only drafts page; on the series tab a load-more gesture requests nothing.
     */
    fun loadMore() {
        if(listType==0){
            presenter?.loadDrafts(pageIndex,pageSize)
        }
    }


    override fun loadData() {
        // the presenter registers itself through setPresenter
        CreationFictionListPresenter(this)
        // A missing arguments bundle or missing key both give 0, so the drafts list is the
        // default.
        listType = arguments?.getInt("type", 0) ?: 0
        if (listType == 0) {
            tvCreateWork.text = StringHelper.getResourceString(R.string.new_create_production)

            val worksAdapter = CreationFictionAdapter(listOf(), fontCache, myContext)
            worksAdapter.bindToRecyclerView(rvWorks)
            worksAdapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // The size check keeps a stale position from indexing past the list.
                    if (position < worksAdapter.data.size) {
                        // Drafts with review_status 1 open read-only in the details screen; any
                        // other status reopens the draft for editing with request code 131, whose
                        // OK result reloads the list.
                        if (worksAdapter.data[position].review_status == 1) {
                            startActivity(FictionDetailsActivity.createIntent(myContext,
                                    worksAdapter.data[position].id.toString(),
                                    true,0))
                        }else{
                            startActivityForResult(FictionSubmitActivity
                                    .createIntent(myContext,false,worksAdapter.data[position].id,0),131)
                        }
                    }
                }

            }
            worksAdapter.setOnItemLongClickListener { adapter, view, position ->
                if (worksAdapter.data[position].review_status != 1) {
                    DialogUtils2.showListenerDialog(myContext, getString(R.string.delete_works), object : DialogButtonListener {
                        override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                            return false
                        }

                        override fun onRightClick(dialog: Dialog, view: View): Boolean {
                            // The position captured at press time is passed along so that
                            // showDeleteResult can remove that row without a reload.
                            presenter?.deleteDraft(worksAdapter.data[position].id.toString(), position)
                            return false
                        }
                    })
                }
                // Returning true consumes the long-press.
                true
            }
            worksAdapter.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // The bound check keeps getItem in range before the non-null assertion.
                    if (position < worksAdapter.itemCount) {
                        val item = worksAdapter.getItem(position)!!
                        when (view?.id) {
                            R.id.tvSubMitAudit -> {
                                showNovelSubmitDialog(item.id.toString(), position)
                            }
                        }
                    }
                }

            }
            this.worksAdapter = worksAdapter
        } else {
            tvCreateWork.text = StringHelper.getResourceString(R.string.new_create_compilations)
            val seriesAdapter = FictionSeriesAdapter(mutableListOf(), fontCache)
            seriesAdapter.bindToRecyclerView(rvWorks)
            seriesAdapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    if (position < seriesAdapter.itemCount) {
                        val item = seriesAdapter.getItem(position)!!
                        // Opens the series' draft screen with request code 132; an OK result
                        // reloads the series list.
                        startActivityForResult(SerieDraftActivity.createIntent(myContext, item.id, item.name), 132)
                    }
                }
            }
            seriesAdapter.setOnItemLongClickListener { adapter, view, position ->
                if (seriesAdapter.data[position].draft_cnt == 0) {
                    DialogUtils2.showListenerDialog(myContext, getString(R.string.delete_serie), object : DialogButtonListener {
                        override fun onLeftClick(dialog: Dialog, view: View) = false

                        override fun onRightClick(dialog: Dialog, view: View): Boolean {
                            presenter?.deleteSeries(seriesAdapter.data[position].id.toString(), position)
                            return false
                        }
                    })
                }
                true
            }
            seriesAdapter.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    if (position < seriesAdapter.itemCount) {
                        val item = seriesAdapter.getItem(position)!!
                        when (view?.id) {
                            R.id.ivEditName -> {
                                // Reuses the create dialog in edit mode, prefilled with the
                                // current name and description.
                                showSerieDialog(false, item.id, item.name, item.description)
                            }
                            R.id.ivFinishTag -> {
                                // The row position is threaded through photo picking and upload,
                                // so that showCoverUploaded can patch the same row.
                                pickPhoto(position)
                            }
                        }
                    }
                }
            }
            this.seriesAdapter = seriesAdapter
        }
        // A tab first shown after it resumed (the pager's second tab) asks for its list here; the
        // tab shown at once gets it from onResume, which runs after this.
        if (isResumed) {
            refreshData()
        }
    }

    private fun pickPhoto(position: Int) {
        // Opens a single-photo album picker. The chosen photo's path goes to the presenter for
        // upload, and cancelling does nothing.
        com.huantansheng.easyphotos.EasyPhotos.createAlbum(this, true, true, GlideImageLoader.getInstance() as com.huantansheng.easyphotos.engine.ImageEngine?)
                .setFileProviderAuthority("com.zalranor.detective.fileprovider")
                .setCount(1)
                .setCleanMenu(false)
                .setOriginalMenu(false, true, null)
                .start(object : com.huantansheng.easyphotos.callback.SelectCallback {
                    override fun onResult(photos: java.util.ArrayList<Photo>, selectedOriginal: Boolean) {
                        // setCount(1) limits the result to one photo, which is read from index 0.
                        presenter?.uploadCover(photos.get(0).path, position)
                    }

                    override fun onCancel() {

                    }

                })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the return from child screens.
        refreshData()
    }

    /**
     * One dialog serves both creating and editing: isNewSerie picks the title and whether
     * saveSeries or saveSeriesAt(id) is called.
     */
    fun showSerieDialog(isNewSerie: Boolean, id: Int, name: String, des: String) {
        val dialog = DialogUtils2.createDialog(R.layout.dialog_create_serie_submit, myContext)
        val etName = dialog.findViewById<EditText>(R.id.etName)
        val etDes = dialog.findViewById<EditText>(R.id.etDes)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val btnCancel = dialog.findViewById<TextView>(R.id.btnCancel)
        val btnConfirm = dialog.findViewById<TextView>(R.id.btnConfirm)
        // Editor actions carrying an Enter key event are reported as handled; actions with no key
        // event are not.
        etDes.setOnEditorActionListener { _, _, event -> event?.keyCode == KeyEvent.KEYCODE_ENTER }
        if (isNewSerie) {
            tvTitle.text = "新建合集"
        } else {
            tvTitle.text = "编辑合集"
            // In edit mode, empty values are skipped so the fields keep their hints.
            if (!"".equals(name)) {
                etName.setText(name)
            }
            if (!"".equals(des)) {
                etDes.setText(des)
            }
        }
        btnCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                dialog.dismiss()
            }
        })
        btnConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // An empty name shows a toast and leaves the dialog open; only a non-empty name
                // sends the request and dismisses it.
                if (TextUtils.isEmpty(etName.text.toString())) {
                    com.blankj.utilcode.util.ToastUtils.showShort("请输入合集名字")
                } else {
                    if (isNewSerie) {
                        presenter?.saveSeries(SeriesEditBean(etName.text.toString(), etDes.text.toString(), ""))
                    } else {
                        presenter?.saveSeriesAt(SeriesEditBean(etName.text.toString(), etDes.text.toString(), ""), id)
                    }
                    dialog.dismiss()
                }
            }
        })
        dialog.show()
    }

    /**
     * Shows the submission rules page in a WebView. Confirming sends the draft for review and
     * closes the dialog at once, without waiting for the reply; showSubmitResult handles success.
     */
    fun showNovelSubmitDialog(id: String, position: Int) {
        val dialog = DialogUtils2.createDialog(R.layout.dialog_novel_submit, myContext)
        val submitBtn = dialog.findViewById<TextView>(R.id.btnSubmit)
        val cancelBtn = dialog.findViewById<TextView>(R.id.btnCancel)
        val wvSubmitRules = dialog.findViewById<WebView>(R.id.wvSubmitRules)
        wvSubmitRules.settings.let {
            with(it) {
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            it.setSupportZoom(false)
            it.builtInZoomControls = false

            // 隐藏缩放控件
            it.displayZoomControls = false
            it.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            it.allowFileAccess = true
            it.javaScriptCanOpenWindowsAutomatically = true
            it.loadsImagesAutomatically = true
            it.defaultTextEncodingName = "utf-8"

            it.javaScriptEnabled = true
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
        }
        // Links clicked inside the rules page load in the same WebView and are reported to the
        // analytics helper. Returning true stops the system from handling them.
        wvSubmitRules.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                SensorsDataAutoTrackHelper.loadUrl2(view, url)
                return true
            }
        })

        // The rules page is built from a relative path through ApiUrls, then loaded and reported
        // the same way as in-page links.
        val url = ApiUrls.getWebUrl("/rules/original_description")
        wvSubmitRules.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(wvSubmitRules, url)
        cancelBtn.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                dialog.dismiss()
            }
        })
        submitBtn.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                presenter?.submitDraft(id, position)
                dialog.dismiss()
            }
        })
        dialog.show()
    }


    /**
     * Handles the first page of drafts. It closes an active pull-to-refresh, adds an empty view
     * only when none is attached yet, replaces the adapter data, and sets pageIndex to 1 for the
     * next load-more.
     */
    override fun appendNovelList(response: MyNovelListResponse) {
        //最外层列表的刷新

        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0)
        }
        if (response.items.isEmpty()) {
            if (worksAdapter?.emptyViewCount == 0) {
                worksAdapter?.emptyView = EmptyLayoutUtils.createEmptyView(myContext)
            }
        }
        pageIndex = 1
        worksAdapter?.setNewData(response.items)
        // Example: 20 items allows more loading, while 7 items marks the list as ended.
        updateLoadMoreState(response.items.size)
    }

    override fun showDeleteResult(position: Int) {
        com.blankj.utilcode.util.ToastUtils.showShort("删除作品成功")
        // Removes the row at the position captured when the delete was confirmed.
        worksAdapter?.remove(position)
        worksAdapter?.notifyDataSetChanged()
    }

    override fun showSubmitResult(position: Int) {
        com.blankj.utilcode.util.ToastUtils.showShort("您的作品已提交，审核后将会公开发布")
        // Patches the row locally: with status 1 it now opens in details and offers no delete,
        // without a reload.
        worksAdapter?.getItem(position)?.review_status = 1
        worksAdapter?.notifyItemChanged(position)
    }

    /**
     * Creating a series reloads the whole list instead of inserting a row.
     */
    override fun showCreateResult(response: CreateNovelSerieResponse) {
        com.blankj.utilcode.util.ToastUtils.showShort("创建合集成功")
        refreshData()
    }

    override fun showEditResult(response: CreateNovelSerieResponse) {
        com.blankj.utilcode.util.ToastUtils.showShort("更新合集成功")
        refreshData()
    }

    override fun showRemoveResult(position: Int) {
        seriesAdapter?.remove(position)
        seriesAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets the new cover on the row at once, then saves the series with its current name and
     * description plus the uploaded url.
     */
    override fun showCoverUploaded(url: String, position: Int) {
        val item = seriesAdapter?.getItem(position)
        if (item != null) {
            item.image = url
            seriesAdapter?.notifyItemChanged(position)
            presenter?.saveSeriesAt(SeriesEditBean(item.name.toString(), item.description.toString(), url), item.id)
        }
    }

    /**
     * Handles a later draft page: it closes load-more, appends the items and advances pageIndex.
     */
    override fun showNovelList(response: MyNovelListResponse) {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0)
        }
        pageIndex += 1
        worksAdapter?.addData(response.items)
        updateLoadMoreState(response.items.size)
    }

    /**
     * Handles the single series response, with the same empty-view and replace logic as
     * appendNovelList.
     */
    override fun showSeriesList(seriesList: NovelSeriesResponse) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh()
        }
        if (seriesList.items.isEmpty()) {
            if (seriesAdapter?.emptyViewCount == 0) {
                seriesAdapter?.emptyView = EmptyLayoutUtils.createEmptyView(myContext)
            }
        }
        pageIndex = 1
        seriesAdapter?.setNewData(seriesList.items)
        // Passing 1, which is below pageSize 20, always marks the series list as having no more
        // data, since it is loaded in one request.
        updateLoadMoreState(1)
    }

    /**
     * Fewer items than pageSize means the last page was reached and load-more is turned off. A
     * full page keeps it on.
     */
    private fun updateLoadMoreState(size: Int){
        if (size < pageSize) {
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.setNoMoreData(false)
        }
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: CreationFictionContract.CreationFictionPresenterInterface?) {
        this.presenter = presenter
    }

    /**
     * Closes both indicators, because the failing request may have come from either
     * pull-to-refresh or load-more.
     */
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
        refreshLayout?.finishRefresh(0)
        refreshLayout?.finishLoadMore(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 131 comes from draft submit screens and 132 from series draft screens. Each reloads only
        // on its own tab and only with RESULT_OK.
        if (requestCode == 131&&listType==0&&resultCode== Activity.RESULT_OK) {
            refreshData()
        } else if (requestCode == 132 && listType==1 &&resultCode== Activity.RESULT_OK) {
            refreshData()
        }
    }

    override fun hideLoading() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
