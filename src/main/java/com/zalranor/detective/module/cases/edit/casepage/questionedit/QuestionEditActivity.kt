/*
 * Lets the user edit the question list of the case held in CaseEditCache. initData loads the
 * cached case and passes its questions list to QuestionAdapter. Adding or editing goes through
 * QuestionEditFragment, which reports back through the listener. Deleting is done by long press.
 * Every change mutates editCaseInfo.questions first and then asks the presenter to updateCase. The
 * presenter answers with showUpdateSuccess, which saves the case back to the cache, posts
 * CaseWorkUpdateEvent and refreshes the list, or with onError2, which puts back a pending
 * deletion.
 */
package com.zalranor.detective.module.cases.edit.casepage.questionedit

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.event.CaseWorkUpdateEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.model.source.response.CaseQuestionItem
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.edit.casepage.CaseEditCache
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_case_question_edit.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.io.File

/**
 *
 *  问题编辑
 *
 */
class QuestionEditActivity : BaseActivity(), QuestionEditContract.QuestionEditView {

    companion object {
        fun newIntent(context: Context) = Intent(context, QuestionEditActivity::class.java)
    }


    /**
     * Filled only through setPresenter. Every call on it is null-safe, so updates are silently
     * skipped while it is unset.
     */
    private var presenter: QuestionEditContract.QuestionEditBasePresenter? = null
    /**
     * Stays null unless the font flag is set. Every applyTypeface call here is then skipped.
     */
    private var fontLoader: SongFontApplier? = null
    private var adapter: QuestionAdapter? = null
    private var editCaseInfo: CasePreviewInfoResponse? = null
    /**
     * Handed to each editor fragment. Both update methods change the list but do not redraw it;
     * the list is redrawn in showUpdateSuccess.
     */
    private val listener = object : QuestionEditCallback {

        override fun updateItem(pos: Int, newItem: CaseQuestionItem) {
            editCaseInfo?.let {
                // An out-of-range position is ignored and no update is sent. For example, with 3
                // questions, pos 3 does nothing.
                if (pos < it.questions.size) {
                    it.questions[pos] = newItem
                    presenter?.updateCase(it)
                }
            }
        }

        override fun getHelper() = fontLoader

        override fun addItem(newItem: CaseQuestionItem) {
            editCaseInfo?.let {
                it.questions.add(newItem)
                presenter?.updateCase(it)
            }
        }
    }

    /**
     * Used both to find an open editor and to show a new one, so at most one editor is registered
     * under it.
     */
    private val tag = "QuestionEditFragment"

    // A removed question and its position, kept until the server answers the update.
    private var pendingDelete: Pair<Int, CaseQuestionItem>? = null

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#DEDEE2"))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_case_question_edit
    }

    private fun initFontLoader() {
        // The font is used only when the flag under this file name is true in the "constant_tag"
        // preferences. The file is then read from the app's files directory.
        if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)) {
            fontLoader = SongFontApplier(File(filesDir.toString() + File.separator + "bold_song_type.otf"))
        }
    }

    /**
     * fontLoader is set here and read when initData builds the adapter, so it must run first for
     * list rows to get the font.
     */
    override fun initView() {
        initFontLoader()
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View?) {
                super.onRightTextAction(view)
                showTypeDialog()
            }
        })
        OverScrollDecoratorHelper.setUpOverScroll(this.rvCaseQuestions, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        ctbToolbar.findViewById<TextView>(com.velvivik.basemodule.R.id.tv_title).let {
            it.includeFontPadding = false
            it.textSize = 17f
            fontLoader?.applyTypeface(it)
        }
        ctbToolbar.rightTvAction.let { it.textSize = 15f }
    }

    private fun showTypeDialog() {
        DialogUtils2.showSelectDialog(
            this,
            listOf(SelectItem(getString(R.string.choice_question)), SelectItem(getString(R.string.gap_filling_question))),
            object : OnNoDoubleItemClickListener() {
                // Position 0 opens the editor with type 1 and position 1 with type 2. These match
                // the adapter's multiple-choice and gap-filling labels.
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    when (position) {
                        0 -> showEditorDialog(1)
                        1 -> showEditorDialog(2)
                    }
                }
            })
    }


    override fun initData() {
        // The instance is not kept here. The presenter field is filled only via setPresenter.
        QuestionEditPresenter(this)
        editCaseInfo = CaseEditCache.load()
        // Without a cached case there is nothing to edit, so the screen closes right away.
        if (editCaseInfo == null) {
            ToastUtils.showToast(getString(R.string.get_edit_info_fail))
            finish()
            return
        }
        // The questions list object itself is passed in, not a copy made here.
        adapter = QuestionAdapter(this.editCaseInfo!!.questions, fontLoader)
        adapter?.bindToRecyclerView(rvCaseQuestions)
        adapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                adapter.run {
                    if (position < this.itemCount) {
                        val data = this.getItem(position) as CaseQuestionItem
                        // Passing the position and the item opens the editor on an existing
                        // question, which ends in updateItem rather than addItem.
                        showEditorDialog(data.type, position, data)
                    }
                }
            }
        })
        adapter?.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                DialogUtils2.showListenerDialog(this@QuestionEditActivity, getString(R.string.whether_delete_current_problem), object : DialogButtonListener {
                    override fun onRightClick(dialog: Dialog, view: View?): Boolean {
                        deleteQuestion(position)
                        return false
                    }

                    override fun onLeftClick(dialog: Dialog, view: View?): Boolean {
                        return false
                    }
                })
                // Returning true consumes the long press.
                return true
            }
        })
        adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
    }


    /**
     * Leaving number and question null opens an empty editor for a new question. Any editor
     * already added under the same tag is removed first.
     */
    private fun showEditorDialog(type: Int, number: Int? = null, question: CaseQuestionItem? = null) {
        FragmentUtils.findFragment(supportFragmentManager, tag)?.let {
            if (it.isAdded)
                FragmentUtils.remove(it)
        }
        val dialog = QuestionEditFragment.newInstance(type, number, question).also {
            it.setCallback(listener)
        }
        dialog.show(supportFragmentManager, tag)
    }

    private fun deleteQuestion(pos: Int) {
        if (editCaseInfo == null) {
            ToastUtils.showToast(getString(R.string.get_details_error_update_fail))
            CrashReport.postCatchedException(NullPointerException("editCaseInfo == null"))
            return
        }
        // For example, with [A,B,C] and pos 1, pendingDelete becomes (1,B) and the list becomes
        // [A,C] before the server is asked.
        with(editCaseInfo!!) {
            if (pos < questions.size) {
                pendingDelete = pos to questions.removeAt(pos)
                adapter?.notifyDataSetChanged()
                presenter?.updateCase(this)
            }
        }
    }

    private fun refreshQuestions() {
        if (editCaseInfo == null) {
            ToastUtils.showToast(getString(R.string.get_info_fail))
            CrashReport.postCatchedException(NullPointerException("editCaseInfo == null"))
            return
        }
        // Gives the adapter the current questions list after a successful update, so edits from
        // the listener become visible.
        adapter?.setNewData(editCaseInfo!!.questions)
    }

    override fun showUpdateSuccess() {
        // Cleared first so a later error cannot reinsert a deletion that the server already
        // accepted.
        pendingDelete = null
        editCaseInfo?.let {
            CaseEditCache.save(it)
        }
        EventBusUtils.post(CaseWorkUpdateEvent())
        refreshQuestions()
    }

    override fun setPresenter(presenter: QuestionEditContract.QuestionEditBasePresenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
        // Only deletions are rolled back. The bound pos <= size also allows pos == size, which
        // appends; for example, (1,B) into [A,C] gives back [A,B,C].
        pendingDelete?.let { (pos, item) ->
            editCaseInfo?.questions?.let { if (pos <= it.size) it.add(pos, item) }
            pendingDelete = null
            adapter?.notifyDataSetChanged()
        }
    }
}
