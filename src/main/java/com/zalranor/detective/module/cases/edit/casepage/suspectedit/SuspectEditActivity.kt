/*
 * Lets the user view and change the suspect list of the case being edited, which is loaded from
 * CaseEditCache at start. The list is shown in a RecyclerView through SuspectAdapter. Each row's
 * more button opens a three-entry menu to edit, move to the top or delete, and the toolbar's right
 * action opens an empty editor. Edits come back from SuspectEditFragment through the callback,
 * which writes into editCaseInfo's suspects list, and every change then passes the whole case to
 * the presenter's updateCase. On showUpdateSuccess an update event is posted, the case is saved
 * back to the cache and the list is redrawn.
 */
package com.zalranor.detective.module.cases.edit.casepage.suspectedit

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.CaseWorkUpdateEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.model.source.response.CaseSuspect
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.suspectinfo.SuspectAdapter
import com.zalranor.detective.module.cases.edit.casepage.CaseEditCache
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.tencent.bugly.crashreport.CrashReport
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.io.File

class SuspectEditActivity : BaseActivity(), SuspectEditContract.View {

    /**
     * Set only through setPresenter, which SuspectEditPresenter calls from its init block when
     * initData constructs it. Until then it is null, and the safe calls on presenterOrNull skip
     * the update.
     */
    private var currentPresenter: SuspectEditContract.Presenter? = null
    /**
     * Stays null unless the stored flag for the font file is true. Every use is a safe call, so
     * without it the default typeface is kept.
     */
    private var fontApplier: SongFontApplier? = null
    private var suspectAdapter: SuspectAdapter? = null

    /**
     * The case being edited. It is filled from CaseEditCache in initData, changed in place by the
     * callback and the menu, and saved back to the cache after each successful update. Other code
     * may read it but not replace it.
     */
    var editCaseInfo: CasePreviewInfoResponse? = null
        private set
    /**
     * Order matters: the select dialog reports the tapped position, and showSuspectMenu maps 0 to
     * edit, 1 to move to the top and 2 to delete.
     */
    private val menuItems =
        listOf(
            SelectItem(StringHelper.getResourceString(R.string.compile)),
            SelectItem(StringHelper.getResourceString(R.string.buy_top)),
            SelectItem(StringHelper.getResourceString(R.string.delete))
        )

    /**
     * Handed to each SuspectEditFragment so the editor can borrow this activity's font and return
     * the finished suspect.
     */
    private val callback = object : SuspectEditCallback {
        override fun getFontApplier() = fontApplier

        override fun onSuspectResult(index: Int?, suspect: CaseSuspect) {
            // save to editCaseInfo and update Presenter
            if (editCaseInfo == null) {
                // Reported rather than thrown, so the result is dropped without crashing the
                // screen.
                CrashReport.postCatchedException(NullPointerException("editCaseInfo == null"))
                return
            }
            // A null index comes from the add flow, so the suspect is appended. An index at or
            // past the list size is also appended instead of failing; for example, index 3 on a
            // list of 3 adds a fourth entry.
            if (index != null && index < editCaseInfo!!.suspects.size) {
                editCaseInfo!!.suspects[index] = suspect
            } else {
                editCaseInfo!!.suspects.add(suspect)
            }
            // The list is already changed before the presenter is asked. The adapter is only
            // refreshed later, in showUpdateSuccess.
            presenterOrNull?.updateCase(editCaseInfo!!)
        }
    }

    val presenterOrNull: SuspectEditContract.Presenter?
        get() = currentPresenter

    private fun initFontApplier() {
        // The font is used only when the "constant_tag" preferences hold true for the font file's
        // key. The file is then read from the app's private files directory.
        if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)) {
            fontApplier = SongFontApplier(
                File(
                    filesDir.toString() + File.separator
                            + "bold_song_type.otf"
                )
            )
        }
    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#DEDEE2"))
    }

    /**
     * initFontApplier runs first so the toolbar title below can receive the font.
     */
    override fun initView() {
        initFontApplier()
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object :
            CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(v: View?) {
                super.onRightTextAction(v)
                // Both arguments are null, so the editor opens empty in add mode and its result is
                // appended.
                showEditFragment(null, null)
            }
        })
        OverScrollDecoratorHelper.setUpOverScroll(
            findViewById<RecyclerView>(R.id.rvSuspects),
            OverScrollDecoratorHelper.ORIENTATION_VERTICAL
        )
        // Reaches into the toolbar's own layout for its title view to change its padding, size and
        // font.
        val titleTvBarRegulation =
            findViewById<CommonToolBar>(R.id.ctbToolbar).findViewById<TextView>(com.velvivik.basemodule.R.id.tv_title)
        titleTvBarRegulation.apply {
            includeFontPadding = false
            textSize = 17f
            fontApplier?.applyTypeface(this)
        }
        findViewById<CommonToolBar>(R.id.ctbToolbar).rightTvAction.textSize = 15f
    }

    override fun initData() {
        // The presenter registers itself through setPresenter in its constructor, so the result is
        // not stored here.
        SuspectEditPresenter(this)
        editCaseInfo = CaseEditCache.load()
        // Without cached case info there is nothing to edit, so the screen closes at once.
        if (editCaseInfo == null) {
            ToastUtils.showToast(getString(R.string.get_edit_info_success))
            finish()
            return
        }
        // Created with an empty list and filled from editCaseInfo just below. The font applier is
        // passed as it stands at this point.
        suspectAdapter = SuspectAdapter(emptyList(), fontApplier, true).apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.rvSuspects))
            setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    when (view?.id) {
                        R.id.ivActionMore -> {
                            // The bounds check ignores a click that arrives for a row that no
                            // longer exists.
                            if (position < getItemCount()) {
                                val suspect = getItem(position)
                                showSuspectMenu(position, suspect!!, view)
                            }
                        }
                    }
                }

            })
        }
        suspectAdapter?.setNewData(editCaseInfo?.suspects)
        suspectAdapter?.emptyView = EmptyLayoutUtils.createEmptyView(this)
    }

    /**
     * selectIndex is the row's adapter position, which matches the index in editCaseInfo's
     * suspects because the adapter is fed that list.
     */
    private fun showSuspectMenu(selectIndex: Int, suspect: CaseSuspect, view: View?) {
        DialogUtils2.showSelectDialogNoTitle(
            this,
            menuItems,
            object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    when (position) {
                        0 -> {
                            showEditFragment(selectIndex, suspect)
                        }
                        1 -> {
                            // move to top
                            if (editCaseInfo != null) {
                                // Example: with suspects [A, B, C] and selectIndex 2, C is removed
                                // and then inserted at position 0, giving [C, A, B]. The object
                                // inserted is the suspect captured when the menu opened, not the
                                // element that was removed.
                                if (selectIndex < editCaseInfo!!.suspects.size) {
                                    editCaseInfo?.suspects?.removeAt(selectIndex)
                                    editCaseInfo?.suspects?.add(0, suspect)
                                    editCaseInfo?.let { presenterOrNull?.updateCase(it) }
                                } else {
                                    // Shown when the index no longer falls inside the list.
                                    ToastUtils.showToast(getString(R.string.unfound_delete_criminal_suspect_info))
                                }
                            } else {
                                CrashReport.postCatchedException(NullPointerException("editCaseInfo = null"))
                            }
                        }
                        2 -> {
                            if (editCaseInfo != null) {
                                // Uses the same bounds check as the move. The removal is applied
                                // to the list before the presenter sees the case.
                                if (selectIndex < editCaseInfo!!.suspects.size) {
                                    editCaseInfo?.suspects?.removeAt(selectIndex)
                                    editCaseInfo?.let { presenterOrNull?.updateCase(it) }
                                } else {
                                    ToastUtils.showToast(getString(R.string.unfound_delete_criminal_suspect_info))
                                }
                            } else {
                                CrashReport.postCatchedException(NullPointerException("editCaseInfo = null"))
                            }
                        }
                        else -> {
                        }
                    }
                }

            })
    }

    /**
     * Lets showEditFragment find an editor that is already on screen.
     */
    private val fragmentTag = "SuspectEditFragment"

    private fun showEditFragment(selectIndex: Int?, suspect: CaseSuspect?) {
        val existingFragment = FragmentUtils.findFragment(supportFragmentManager, fragmentTag)
        // Any editor already added is removed first, so a second tap replaces the open editor
        // instead of stacking another on top.
        if (existingFragment != null && existingFragment.isAdded) {
            FragmentUtils.remove(existingFragment)
        }
        val fragment = SuspectEditFragment.newInstance(selectIndex, suspect)
        // The callback is set on the instance and is not carried in the fragment's arguments.
        fragment.callback = callback
        fragment.show(supportFragmentManager, fragmentTag)
    }

    /**
     * Posts CaseWorkUpdateEvent first, then saves the changed case and redraws the list from
     * editCaseInfo's suspects. If editCaseInfo is null, only the event is posted.
     */
    override fun showUpdateSuccess() {
        EventBusUtils.post(CaseWorkUpdateEvent())
        // save editCaseInfo to cache
        if (editCaseInfo != null) {
            CaseEditCache.save(editCaseInfo!!)
            // refresh adapter UI
            suspectAdapter?.setNewData(editCaseInfo?.suspects)
        }
    }

    override fun setPresenter(presenter: SuspectEditContract.Presenter?) {
        this.currentPresenter = presenter
    }

    override fun getPresenter(): VoidCallback {
        return presenterOrNull as VoidCallback
    }

    /**
     * Only the API error's message is shown, as a toast.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun getLayoutId() = R.layout.activity_case_suspect_edit

    companion object {
        /**
         * Takes no extras, because the screen reads its data from CaseEditCache.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SuspectEditActivity::class.java)
        }
    }
}
