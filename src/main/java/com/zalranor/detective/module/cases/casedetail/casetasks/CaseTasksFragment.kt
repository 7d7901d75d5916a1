/*
 * Shows a case's task list in a reader panel and turns the bottom action into a preview, settle or
 * close control. initView builds an optional bold font helper and routes the close icon to the
 * host's readDialog. loadData creates the presenter, which hands itself back through onSuccess2,
 * then binds a TasksAdapter that shares that font helper. It reads caseId and previewMode from the
 * arguments and, if the host has set taskDelegate, fills the list and attaches
 * AnswerClickListener. taskDelegate and readDialog are public fields set by the host; while they
 * are null the list stays empty and close does nothing.
 */
package com.zalranor.detective.module.cases.casedetail.casetasks

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog.DismissListener
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import java.io.File
import kotlinx.android.synthetic.main.fragment_case_tasks.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 剧本，案件调查沉浸阅读器
 */
class CaseTasksFragment : BaseKtFragment(), CaseTasksContract.View2 {


    var readDialog: DismissListener? = null


    private var caseId: Int = 0

    private var fontHelper: SongFontApplier? = null

    private var presenter: CaseTasksContract.Presenter? = null


    override fun initView() {
        // The flag is looked up under the same name as the font file; when it is false, fontHelper
        // stays null and no typeface is applied here or in the adapter.
        val boldType = SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)
        if (boldType) {
            val file = File(myContext.filesDir.toString() + File.separator + "bold_song_type.otf")
            fontHelper = SongFontApplier(file)
        }
        fontHelper?.applyTypeface(tvTitle)

        ivClose.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                readDialog?.onDismissed()
            }
        })

        //添加弹性边缘滚动器
        OverScrollDecoratorHelper.setUpOverScroll(rvTasks, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

    }

    override fun loadData() {
        // The returned instance is not kept here; its init block calls onSuccess2, which stores it
        // in presenter.
        CaseTasksPresenter(this)
        val adapter = TasksAdapter(listOf(), fontHelper)
        adapter.bindToRecyclerView(rvTasks)
        // Without arguments, caseId stays 0 and previewMode keeps its default of true; with
        // arguments that lack the key, getBoolean yields false instead.
        val bundle = arguments
        if (bundle != null) {
            caseId = bundle.getInt("caseId", 0)
            previewMode = bundle.getBoolean("previewMode", false)
        }

        taskDelegate?.apply {
            ivAction.setImageResource(R.drawable.ic_case_question_start)
            tvAction.text = StringHelper.getResourceString(if (previewMode) R.string.preview_answer else R.string.settle_lawsuit_answer)
            llAction.setOnClickListener(AnswerClickListener(this, this@CaseTasksFragment, adapter))
            val tasks = this.tasks
            // An empty task list shows the empty layout rather than an empty RecyclerView.
            if (tasks.isEmpty()) {
                adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
            } else {
                adapter.setNewData(tasks)
            }

        }


    }


    /**
     * Branches are checked in order. Preview clears isSettled and closes. A settleable delegate is
     * settled and closed. An already settled one has its flag cleared and closes. Otherwise a
     * time-limit dialog appears. Example: previewMode false, canSettle false, isSettled false
     * shows the dialog; its right button sets isSettled true, so the next tap, if canSettle is
     * still false, hits the third branch and clears it again.
     */
    private class AnswerClickListener internal constructor(private val taskDelegate: TaskDelegate, private val fragment: CaseTasksFragment, private val adapter: TasksAdapter) : OnNoDoubleClickListener2() {

        override fun onNoDoubleClick(v: View) {
            if (fragment.previewMode) {
                taskDelegate.isSettled = false
                fragment.readDialog?.onDismissed()
            } else if (taskDelegate.canSettle()) {
                taskDelegate.settle()
                fragment.readDialog?.onDismissed()
            } else if (taskDelegate.isSettled) {
                taskDelegate.isSettled = false
                fragment.readDialog?.onDismissed()
            } else if (fragment.isAdded) {
                DialogUtils2.showListenerDialog(fragment.myContext, StringHelper.getResourceString(R.string.lawsuit_answer_time_limit), object : DialogButtonListener {
                    override fun onRightClick(dialog: Dialog, view: View): Boolean {
                        taskDelegate.isSettled = true
                        fragment.readDialog?.onDismissed()
                        return false
                    }

                    override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                        return false
                    }
                })
            }
        }
    }

    /**
     * Must be assigned before loadData runs, since the button label, click handler and task list
     * are only set up inside taskDelegate?.apply.
     */
    var taskDelegate: TaskDelegate? = null
    /**
     * Only loadData changes this, from the fragment arguments.
     */
    var previewMode = true
        private set
    override fun getLayoutId(): Int {
        return R.layout.fragment_case_tasks
    }

    /**
     * Null until the presenter's init block has called onSuccess2.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }


    override fun onSuccess2(presenter: CaseTasksContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * 生成Fragment
         */
        fun newInstance(caseId: Int, previewMode: Boolean): CaseTasksFragment {
            // These keys must match the ones loadData reads back from arguments.
            val bundle = Bundle()
            bundle.putInt("caseId", caseId)
            bundle.putBoolean("previewMode", previewMode)
            val fragment = CaseTasksFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
