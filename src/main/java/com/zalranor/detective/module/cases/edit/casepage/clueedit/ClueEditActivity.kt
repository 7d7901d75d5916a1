/*
 * Lets the user edit a case's clues, which are grouped into named tabs. The case comes from
 * CaseEditCache. Its groups fill rvClueGroups and the selected group's items fill rvClues. Adding
 * or editing an item happens in a ClueEditFragment dialog, whose callbacks change the in-memory
 * caseInfo lists in place and then call presenter.updateCase. On showUpdateSuccess the lists are
 * rebound, the case is saved back to the cache and a CaseWorkUpdateEvent is posted. A picture goes
 * through pickImage, onImageSelected, presenter.uploadPic and onPicUploaded, which hands the URL
 * back to the open fragment.
 */
package com.zalranor.detective.module.cases.edit.casepage.clueedit

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.github.iielse.imageviewer.ImageViewerBuilder
import com.zalranor.detective.R
import com.zalranor.detective.base.BasePhotoActivity
import com.zalranor.detective.model.event.CaseWorkUpdateEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.CaseClue
import com.zalranor.detective.model.source.response.CaseClueItem
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.caseclues.CaseCluesAdapter
import com.zalranor.detective.module.cases.casedetail.caseclues.ClueTabAdapter
import com.zalranor.detective.module.cases.edit.casepage.CaseEditCache
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.imageviewer.ImageViewerData
import com.zalranor.detective.utils.imageviewer.PhotoDataSource
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.ninegrid.NineGridImageHandler
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_case_clue_edit.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.io.File

class ClueEditActivity : BasePhotoActivity(), ClueEditContract.ClueEditView {

    /**
     * Set only through setPresenter, which the presenter calls from its constructor in initData.
     * Every use goes through ?., so calls made before that do nothing.
     */
    private var presenter: ClueEditContract.ClueEditPresenter? = null
    /**
     * Stays null unless the bold font file is flagged as present. Every consumer accepts null and
     * then keeps its default typeface.
     */
    private var font: SongFontApplier? = null

    private var tabAdapter: ClueTabAdapter? = null
    private var cluesAdapter: CaseCluesAdapter? = null
    /**
     * The only working copy of the case. Every edit path mutates its clues and items lists
     * directly, and it is written back to CaseEditCache only after a successful update.
     */
    private var caseInfo: CasePreviewInfoResponse? = null

    /**
     * The order is part of the contract: openItemMenu treats position 0 as edit, 1 as sticky and 2
     * as delete.
     */
    private val menuItems = mutableListOf(
        SelectItem(StringHelper.getResourceString(R.string.edit)),
        SelectItem(StringHelper.getResourceString(R.string.sticky)),
        SelectItem(StringHelper.getResourceString(R.string.delete))
    )

    /**
     * Attached as the listener of every ClueEditFragment created in showClueEditor.
     */
    private val fragmentCallback = object : ClueEditListener {

        override fun onPicClick() {
            // The picked image comes back through onImageSelected.
            pickImage(true, 1024, 1024)
        }

        // A null clueCheckpos means a new clue; otherwise it is the item's index in the currently
        // selected tab. With the same group the item is replaced in place. With another group it
        // is removed from the current tab and appended to the named group. Example: tab 1 holds
        // [a,b,c], clueCheckpos 2, group "X" differs: c is removed, and insertClue appends the new
        // data to X or creates X.
        override fun saveClue(clueCheckpos: Int?, clueData: CaseClueItem, clueGroup: String) {
            val editCaseInfo = getCaseInfo()
            if (editCaseInfo == null) {
                ToastUtils.showToastResId(R.string.load_case_edit_info_failed)
                CrashReport.postCatchedException(NullPointerException("caseInfo==null"))
            } else {
                if (clueCheckpos != null) {
                    val tabPos = tabAdapter?.selectedIndex
                    // If the tab or item index is out of range, the save falls back to inserting
                    // as a new clue instead of failing.
                    if (tabPos != null && tabPos >= 0 && tabPos < editCaseInfo.clues.size && clueCheckpos < editCaseInfo.clues[tabPos].items.size) {
                        if (clueGroup == editCaseInfo.clues[tabPos].name) {
                            editCaseInfo.clues[tabPos].items[clueCheckpos] = clueData
                        } else {
                            // Deleting first can remove the whole tab when it empties; insertClue
                            // finds its target by name, so the shifted indexes do not matter to
                            // it.
                            deleteClueItem(tabPos, clueCheckpos, editCaseInfo)
                            insertClue(clueData, editCaseInfo, clueGroup)
                        }
                    } else {
                        insertClue(clueData, editCaseInfo, clueGroup)
                    }
                } else {
                    insertClue(clueData, editCaseInfo, clueGroup)
                }
                // The local model is already changed at this point, before the server answers.
                presenter?.updateCase(editCaseInfo)
            }
        }

        override fun getTitleStyler(): SongFontApplier? {
            return this@ClueEditActivity.font
        }
    }

    private val fragmentTag = "ClueEditFragment"

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#DEDEE2"))
    }

    override fun getPresenter(): ClueEditContract.ClueEditPresenter? = presenter

    private fun initFont() {
        // The boolean in the "constant_tag" preferences marks that the font file exists in
        // filesDir.
        val isBoldSongExists = SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)
        if (isBoldSongExists) {
            font = SongFontApplier(File(filesDir.toString() + File.separator + "bold_song_type.otf"))
        }
    }

    override fun initView() {
        initFont()
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View) {
                super.onRightTextAction(view)
                // No index, group or data, so the editor opens for a brand-new clue.
                showClueEditor(null, null, null)
            }
        })
        OverScrollDecoratorHelper.setUpOverScroll(rvClueGroups, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        OverScrollDecoratorHelper.setUpOverScroll(rvClues, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        // Without item animators, the notifyItemChanged calls in switchTab redraw rows without the
        // change animation.
        rvClueGroups.itemAnimator = null
        rvClues.itemAnimator = null

        ctbToolbar.findViewById<TextView>(com.velvivik.basemodule.R.id.tv_title).apply {
            includeFontPadding = false
            textSize = 17f
            font?.applyTypeface(this)
        }
        ctbToolbar.rightTvAction.apply {
            textSize = 15f
        }
    }

    fun getTabAdapter() = tabAdapter

    fun getCaseInfo() = caseInfo

    override fun initData() {
        // the presenter registers itself through setPresenter
        ClueEditPresenterImpl(this)
        // If nothing is cached, the activity closes before any adapter is created, and the later
        // ?. calls become no-ops.
        caseInfo = CaseEditCache.load()
        if (caseInfo == null) {
            ToastUtils.showToastResId(R.string.load_case_edit_info_failed)
            finish()
            return
        }
        // Both adapters start empty; refreshClues fills them once they are bound.
        tabAdapter = ClueTabAdapter(emptyList(), this, font).apply {
            bindToRecyclerView(rvClueGroups)
            setOnItemClickListener(object : OnNoDoubleItemClickListener(50) {
                override fun onNoDoubleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    switchTab(this@apply, position)
                }
            })
        }

        cluesAdapter = CaseCluesAdapter(emptyList(), font, true).apply {
            bindToRecyclerView(rvClues)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Position is checked against the current item count because the data can
                    // change between the click and this callback.
                    if (position < itemCount) {
                        getItem(position)!!.let { clue ->
                            if (!TextUtils.isEmpty(clue.pic_url)) {
                                // Only clues with a picture open the viewer, and only when the
                                // ivClueTag view really is an ImageView.
                                val viewById = getViewByPosition(position, R.id.ivClueTag)
                                if (viewById is ImageView) {
                                    openImageViewer(viewById, clue.pic_url!!)
                                }
                            }
                        }
                    }
                }
            })
            setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View?,
                    position: Int
                ) {
                    // Only the ivActionMore child opens the menu, which receives the item's
                    // position and the selected tab's name.
                    if (view?.id == R.id.ivActionMore && position < itemCount) {
                        getTabAdapter()?.let { tabAdapter ->
                            val clue = getItem(position)
                            openItemMenu(position, tabAdapter.getSelectedName(), clue!!, view)
                        }
                    }
                }
            })
        }
        refreshClues()
        cluesAdapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
    }

    /**
     * Does nothing when the tab is already selected. Otherwise it redraws the old and new tab rows
     * and shows the new tab's items. Example: selected 0, tap 2 redraws rows 0 and 2 and loads tab
     * 2.
     */
    private fun switchTab(adapter: ClueTabAdapter, position: Int) {
        if (adapter.selectedIndex != position) {
            val lastIndex = adapter.selectedIndex
            adapter.selectedIndex = position
            adapter.notifyItemChanged(lastIndex)
            adapter.notifyItemChanged(position)
            cluesAdapter?.setNewData(adapter.getItem(position)?.items)

        }
    }

    /**
     * Returns false and changes nothing when either index is out of range. When the last item of a
     * group is removed, the group itself is removed, shifting later tabs down by one.
     */
    private fun deleteClueItem(
        tabPos: Int,
        clueCheckpos: Int,
        editCaseInfo: CasePreviewInfoResponse
    ): Boolean {
        if (tabPos < editCaseInfo.clues.size && clueCheckpos < editCaseInfo.clues[tabPos].items.size) {
            //删除线索
            editCaseInfo.clues[tabPos].items.removeAt(clueCheckpos)
            if (editCaseInfo.clues[tabPos].items.isEmpty()) {
                editCaseInfo.clues.removeAt(tabPos)
            }
            return true
        } else {
            return false
        }
    }

    /**
     * index is the item's position in the selected tab, and name is that tab's name.
     */
    private fun openItemMenu(index: Int, name: String, item: CaseClueItem, view: View?) {
        DialogUtils2.showSelectDialogNoTitle(
            this@ClueEditActivity,
            menuItems,
            object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    when (position) {
                        0 -> {
                            showClueEditor(index, name, item)
                        }
                        1 -> {
                            // Sticky moves the item to the front of the selected tab. Example:
                            // [a,b,c] with index 2 becomes [c,a,b].
                            val checkpos = getTabAdapter()?.selectedIndex
                            if (getCaseInfo() != null && checkpos != null) {
                                if (checkpos < getCaseInfo()!!.clues.size && index < getCaseInfo()!!.clues[checkpos].items.size) {
                                    getCaseInfo()!!.clues[checkpos].items.removeAt(index)
                                    getCaseInfo()!!.clues[checkpos].items.add(
                                        0,
                                        item
                                    )
                                    presenter?.updateCase(getCaseInfo()!!)
                                }
                            } else {
                                // With no case or no selected tab, nothing changes and the problem
                                // is only reported to crash reporting.
                                CrashReport.postCatchedException(NullPointerException("editCaseInfo = null | checkpos=null"))
                            }
                        }

                        2 -> {
                            val checkpos = getTabAdapter()?.selectedIndex

                            if (getCaseInfo() != null && checkpos != null) {
                                // An update is sent only when something was actually removed.
                                if (deleteClueItem(
                                        checkpos,
                                        index,
                                        getCaseInfo()!!
                                    )
                                ) {
                                    presenter?.updateCase(getCaseInfo()!!)
                                }
                            } else {
                                CrashReport.postCatchedException(NullPointerException("editCaseInfo = null| checkpos=null"))
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Shows one picture. The view id, as a Long, is the registry key, the data item id and the
     * start id, so all three refer to this single image.
     */
    private fun openImageViewer(view: ImageView, picHttpUrl: String) {
        val viewImgId = view.id
        val registry = PhotoViewRegistry().apply {
            viewsById.put(viewImgId.toLong(), view)
        }
        val data = ImageViewerData(viewImgId.toLong(), picHttpUrl, true, false)
        ImageViewerBuilder(this@ClueEditActivity, PhotoImageLoader(), PhotoDataSource(data, mutableListOf(data)), registry, viewImgId.toLong())
            .setVHCustomizer(NineGridImageHandler(this@ClueEditActivity))
            .show()
    }

    override fun onImageSelected(path: String?, isTakePhoto: Boolean) {
        // A null or empty path stops here with a toast, and no upload is started.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToastResId(R.string.load_pic_failed)
            return
        }
        presenter?.uploadPic(path!!)
    }

    override fun onUploadFailed() {
        ToastUtils.showToastResId(R.string.upload_pic_failed)
    }

    override fun onPicUploaded(picHttpUrl: String?) {
        // The URL is handed over only to a ClueEditFragment that is added and visible; otherwise
        // it is dropped.
        val f = FragmentUtils.findFragment(supportFragmentManager, fragmentTag)
        if (f != null && f.isAdded && f.isVisible && f is ClueEditFragment) {
            f.setPicUrl(picHttpUrl)
        }
    }

    /**
     * Appends to the first group whose name matches, or else creates the group at the end, then
     * selects that tab. Example: groups [A,B] with group "C" give [A,B,C] and select index 2.
     */
    private fun insertClue(clue: CaseClueItem, caseInfo: CasePreviewInfoResponse, group: String) {
        var insertedIndex = -1
        var hasInsert = false
        for (cl in caseInfo.clues) {
            if (cl.name == group) {
                cl.items.add(clue)
                insertedIndex = caseInfo.clues.indexOf(cl)
                hasInsert = true
                break
            }
        }
        if (!hasInsert) {//没有这个分组 先创建
            caseInfo.clues.add(CaseClue(mutableListOf(clue), group))
            insertedIndex = caseInfo.clues.size - 1
        }
        if (insertedIndex >= 0) {
            tabAdapter?.let { switchTab(it, insertedIndex) }
        }
    }

    fun showClueEditor(clueCheckpos: Int?, clueGroup: String?, initData: CaseClueItem?) {
        // Any existing editor with the tag is removed first, so only one editor dialog is shown at
        // a time.
        val f = FragmentUtils.findFragment(supportFragmentManager, fragmentTag)
        if (f != null && f.isAdded) {
            FragmentUtils.remove(f)
        }
        ClueEditFragment.newInstance(clueCheckpos, clueGroup, initData).apply {
            listener = fragmentCallback
            show(this@ClueEditActivity.supportFragmentManager, fragmentTag)
        }
    }

    /**
     * A selected index that is not below the tab adapter's item count falls back to 0. After
     * rebinding, a non-empty list shows that tab's items, and an empty one clears the clue list
     * and resets the selection.
     */
    private fun refreshClues() {
        caseInfo?.let { case ->
            tabAdapter?.let {
                if (it.selectedIndex >= it.itemCount) {
                    it.selectedIndex = 0
                }
                it.setNewData(case.clues)
                if (it.itemCount > 0) {
                    cluesAdapter?.setNewData(case.clues[it.selectedIndex].items)
                } else {
                    it.selectedIndex = 0
                    cluesAdapter?.setNewData(emptyList())
                }
            }
        }
    }

    /**
     * The order matters: the UI is rebuilt from caseInfo, the same object is saved to the cache,
     * and then the case editor is told to refresh.
     */
    override fun showUpdateSuccess() {
        refreshClues()
        caseInfo?.let {
            CaseEditCache.save(it)
        }
        //这里是要给case编辑的刷新事件发的
        EventBusUtils.post(CaseWorkUpdateEvent())
    }

    override fun setPresenter(presenter: ClueEditContract.ClueEditPresenter?) {
        this.presenter = presenter
    }

    /**
     * Shows the error's message; the model edits already made are kept.
     */
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    override fun getLayoutId() = R.layout.activity_case_clue_edit

    companion object {
        /**
         * The intent carries no extras, because the activity reads its case from CaseEditCache.
         */
        fun createIntent(context: Context) = Intent(context, ClueEditActivity::class.java)
    }
}
