/*
 * Lets the user add, change and delete the task strings of a case being edited. The case is loaded
 * from CaseEditCache and shown through TasksAdapter. The toolbar's right action opens an empty
 * FloatEditorDialog, tapping a row opens it with that task, and a long press asks before deleting.
 * Each change mutates editCaseInfo.tasks in place and passes the whole case to the presenter's
 * updateCase. showUpdateSuccess then posts CaseWorkUpdateEvent, saves the cache and redraws the
 * list, while onError2 copies the shown list back into the case.
 */
package com.zalranor.detective.module.cases.edit.casepage.taskedit

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.event.CaseWorkUpdateEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.casetasks.TasksAdapter
import com.zalranor.detective.module.cases.edit.casepage.CaseEditCache
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import kotlinx.android.synthetic.main.activity_case_task_edit.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 编辑凶案任务
 *
 */
class TaskEditActivity : BaseActivity(), TaskEditContract.View2 {

    companion object Launcher {
        /**
         * The intent carries no extras, because the case to edit is read from CaseEditCache.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, TaskEditActivity::class.java)
        }
    }

    /**
     * Filled by TaskEditPresenter's init block through setPresenter, not assigned here.
     */
    private var presenter: TaskEditContract.Presenter? = null
    private var fontHelper: SongFontApplier? = null
    private var tasksAdapter: TasksAdapter? = null
    /**
     * The cached case, edited in place. Its tasks list is changed before the server confirms the
     * change.
     */
    private var editCaseInfo: CasePreviewInfoResponse? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_case_task_edit
    }

    override fun getPresenter(): VoidCallback? {
        return getEditPresenter()
    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#DEDEE2"))
    }

    private fun initFontHelper() {
        val sp = SPUtils.getInstance("constant_tag")
        // The flag key is the font file name. When it is unset, fontHelper stays null and every
        // fontHelper?. call leaves the default typeface.
        if (sp.getBoolean("bold_song_type.otf", false)) {
            fontHelper = SongFontApplier(File(filesDir.toString() + File.separator + "bold_song_type.otf"))
        }
    }

    override fun initView() {
        initFontHelper()
        OverScrollDecoratorHelper.setUpOverScroll(rvCaseTasks, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View?) {
                super.onRightTextAction(view)
                showTaskEditor(null, null)
            }
        })

        ctbToolbar.findViewById<TextView>(com.velvivik.basemodule.R.id.tv_title).let {
            it.includeFontPadding = false
            it.textSize = 17f
            fontHelper?.applyTypeface(it)
        }

        ctbToolbar.rightTvAction.let {
            it.textSize = 15f
        }
    }

    /**
     * A null taskIndex means a new task. An index means the row being replaced, whose text is
     * preloaded.
     */
    private fun showTaskEditor(initText: String?, taskIndex: Int?) {
        val config = FloatEditorConfig.Builder()
            .setTitle(getString(R.string.add_task))
            .setHint(getString(R.string.please_input_info_max_200))
            .setMaxLength(200)
            .setInitialText(initText ?: "")
            .setSubmitText(getString(R.string.confirm))
            .setAllowEmptySubmit(false)
            .build()

        FloatEditorDialog.start(this, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                // Empty text is dropped here as well as by setAllowEmptySubmit(false), so nothing
                // is added or replaced.
                if (!TextUtils.isEmpty(content)) {
                    if (taskIndex != null) {
                        replaceTask(taskIndex, content)
                    } else {
                        addTask(content)
                    }
                }
            }
        })
    }

    override fun initData() {
        // The new object is not kept here because its constructor calls setPresenter(this). It
        // must exist before any edit reaches getEditPresenter().
        TaskEditPresenter(this)
        editCaseInfo = CaseEditCache.load()
        if (editCaseInfo == null) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.get_compile_info_fail))
            finish()
            return
        }

        tasksAdapter = TasksAdapter(listOf(), fontHelper)
        tasksAdapter?.bindToRecyclerView(rvCaseTasks)
        tasksAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A position at or past itemCount is ignored, so no editor opens for it.
                if (position < getTasksAdapter()!!.itemCount) {
                    showTaskEditor(getTasksAdapter()!!.getItem(position), position)
                }
            }
        })

        tasksAdapter?.setOnItemLongClickListener { adapter, view, position ->
            DialogUtils2.showListenerDialog(this@TaskEditActivity, getString(R.string.whether_delete_current_task), object : DialogButtonListener {
                override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                    deleteTask(position)
                    return false
                }

                override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                    return false
                }
            })
            // Returning true marks the long press as handled.
            true
        }

        refreshTasks()
        tasksAdapter?.emptyView = EmptyLayoutUtils.createEmptyView(this)
    }

    fun getTasksAdapter(): TasksAdapter? = tasksAdapter

    /**
     * A missing case is reported to Bugly as a caught exception instead of crashing.
     */
    private fun refreshTasks() {
        if (editCaseInfo == null) {
            CrashReport.postCatchedException(NullPointerException("editCaseInfo == null"))
        } else {
            // toMutableList gives the adapter its own copy. Later in-place edits to tasks
            // therefore leave the shown list as the last confirmed state.
            tasksAdapter?.setNewData(editCaseInfo?.tasks?.toMutableList())
        }
    }

    private fun replaceTask(taskIndex: Int, taskName: String) {
        editCaseInfo?.let {
            // An index past the end appends instead of replacing. For example, with 2 tasks and
            // index 3 the text is added as a third task.
            if (it.tasks.size > taskIndex) {
                it.tasks[taskIndex] = taskName
                getEditPresenter()?.updateCase(it)
            } else {
                addTask(taskName)
            }
        }
    }

    private fun addTask(taskName: String) {
        editCaseInfo?.let {
            it.tasks.add(taskName)
            getEditPresenter()?.updateCase(it)
        } ?: CrashReport.postCatchedException(NullPointerException("editCaseInfo == null"))
    }

    private fun deleteTask(taskIndex: Int) {
        editCaseInfo?.let {
            // An out-of-range index is ignored, and updateCase is not called.
            if (it.tasks.size > taskIndex) {
                it.tasks.removeAt(taskIndex)
                getEditPresenter()?.updateCase(it)
            }
        } ?: CrashReport.postCatchedException(NullPointerException("editCaseInfo == null"))
    }

    /**
     * The cache is saved before refreshTasks, which then copies the confirmed tasks into the
     * adapter as the new baseline for onError2.
     */
    override fun showUpdateSuccess() {
        EventBusUtils.post(CaseWorkUpdateEvent())
        editCaseInfo?.let {
            CaseEditCache.save(it)
        }
        refreshTasks()
    }

    override fun setPresenter(presenter: TaskEditContract.Presenter?) {
        this.presenter = presenter
    }

    protected fun getEditPresenter(): TaskEditContract.Presenter? {
        return presenter
    }

    /**
     * The adapter is not refreshed because it already shows the restored list.
     */
    override fun onError2(apiException: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(apiException?.message)
        // The list on screen holds the last confirmed tasks, so the cached object returns to it.
        tasksAdapter?.data?.let { shown ->
            editCaseInfo?.tasks?.let { it.clear(); it.addAll(shown) }
        }
    }

}
