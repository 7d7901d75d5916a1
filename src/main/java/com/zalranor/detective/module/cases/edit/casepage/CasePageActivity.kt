/*
 * Shows the editing hub for one case draft. The case id comes from the launch intent, the
 * presenter fetches the draft preview, and each section row shows either a count or a "to add"
 * prompt. The fetched preview is kept in casePreview and mirrored to CaseEditCache, and
 * reviewStatus gates every editor button through guardEdit. A CaseWorkUpdateEvent only marks the
 * page stale, and the next onStart re-reads the cached preview instead of calling the network.
 * Returning from the submit page reloads from the server and makes back navigation report
 * RESULT_OK.
 */
package com.zalranor.detective.module.cases.edit.casepage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.CaseWorkUpdateEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.CaseDetailActivity
import com.zalranor.detective.module.cases.edit.casepage.clueedit.ClueEditActivity
import com.zalranor.detective.module.cases.edit.casepage.infoedit.CaseInfoEditActivity
import com.zalranor.detective.module.cases.edit.casepage.questionedit.QuestionEditActivity
import com.zalranor.detective.module.cases.edit.casepage.suspectedit.SuspectEditActivity
import com.zalranor.detective.module.cases.edit.casepage.taskedit.TaskEditActivity
import com.zalranor.detective.module.cases.edit.createcase.CreateCaseActivity
import com.zalranor.detective.module.cases.edit.worklist.WorkListActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class CasePageActivity : BaseActivity(), CasePageContract.View2 {

    companion object Launcher {
        /**
         * The id extra is read back in initData, and a missing extra leaves caseId at 0.
         */
        fun newIntent(context: Context, id: Int): Intent {
            val intent = Intent(context, CasePageActivity::class.java)
            intent.putExtra("id", id)

            return intent
        }
    }

    /**
     * Set by CasePagePresenter's constructor through setPresenter, so it stays null until initData
     * creates the presenter. Every use goes through ?. and is skipped while it is null.
     */
    private var presenter: CasePageContract.Presenter? = null
    /**
     * Null unless initFont finds the bold font flag set; initView then skips applying the
     * typeface.
     */
    private var fontApplier: SongFontApplier? = null

    //当前案件id
    private var caseId: Int = 0

    //预览信息
    private var casePreview: CasePreviewInfoResponse? = null
    //是否需要刷新
    private var needsReload = false
    // 编辑过
    private var edited = false

    /**
     * One listener serves every row. Preview opens without the review check, while every other row
     * goes through guardEdit, so none of them opens until a review status of 0, 2 or 3 has loaded.
     */
    private val clickListener = object : OnNoDoubleClickListener2(100) {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.llPreview -> {
                    // Does nothing before the first preview has loaded, because casePreview is
                    // still null.
                    casePreview?.let {
                        startActivity(CaseDetailActivity.createIntent(this@CasePageActivity, it.id, previewMode = true))
                    }
                }
                R.id.llSubmit -> {
                    guardEdit {
                        // onActivityResult matches request code 130 to reload the draft and mark
                        // the page as edited.
                        startActivityForResult(CommonWebViewActivity.newIntent(this@CasePageActivity, ApiUrls.getWebUrl("/mobile/xuanan-submit?id=${getCaseId()}")), 130)
                    }
                }
                R.id.tvEditDes -> {
                    guardEdit {
                        startActivity(CreateCaseActivity.newIntent(this@CasePageActivity, false))
                    }
                }
                R.id.llCaseTruth -> {
                    guardEdit {
                        startActivity(CaseInfoEditActivity.createIntent(this@CasePageActivity, 1))
                    }
                }
                R.id.llCaseInfo -> {
                    guardEdit {
                        startActivity(CaseInfoEditActivity.createIntent(this@CasePageActivity, 0))
                    }
                }
                R.id.llCaseQuestion -> {
                    guardEdit {
                        startActivity(QuestionEditActivity.newIntent(this@CasePageActivity))
                    }
                }
                R.id.llCaseSuspect -> {
                    guardEdit {
                        startActivity(SuspectEditActivity.createIntent(this@CasePageActivity))
                    }
                }
                R.id.llCaseTask -> {
                    guardEdit {
                        startActivity(TaskEditActivity.createIntent(this@CasePageActivity))
                    }
                }
                R.id.llCaseClue -> {
                    guardEdit {
                        startActivity(ClueEditActivity.createIntent(this@CasePageActivity))
                    }
                }
            }
        }
    }

    /**
     * Starts at -1, so checkReviewStatus answers with a getting-info toast until the first preview
     * sets this from review_status.
     */
    private var reviewStatus = -1
    /**
     * Colour for rows that already have content; empty rows use accentColor instead.
     */
    private val placeholderColor = Color.parseColor("#66ffffff")
    /**
     * Set in initData just before the first loadCase, so a preview is never rendered with the -1
     * value.
     */
    private var accentColor: Int = -1

    override fun getPresenter(): VoidCallback? {
        return presenter
    }


    /**
     * Uses the bold Song font only when the constant_tag preferences hold true under the font
     * file's own name. The font file is expected in filesDir under that same name.
     */
    private fun initFont() {
        val constantSP = SPUtils.getInstance("constant_tag")
        if (constantSP.getBoolean("bold_song_type.otf", false)) {
            val fontFile = File(filesDir.toString() + File.separator + "bold_song_type.otf")
            fontApplier = SongFontApplier(fontFile)
        }
    }

    override fun initView() {
        initFont()
        // The toolbar back button opens the work list and finishes, without the RESULT_OK that
        // onBackPressed sets after an edit.
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                startActivity(WorkListActivity.createIntent(this@CasePageActivity))
                finish()
            }
        })
        // Only adds a press-scale effect; click handling is attached separately below.
        ClickUtils.applyPressedViewScale(
                findViewById<LinearLayout>(R.id.llCaseClue),
                findViewById<LinearLayout>(R.id.llCaseInfo),
                findViewById<LinearLayout>(R.id.llCaseQuestion),
                findViewById<LinearLayout>(R.id.llCaseSuspect),
                findViewById<LinearLayout>(R.id.llCaseTask),
                findViewById<LinearLayout>(R.id.llCaseTruth),
                findViewById<LinearLayout>(R.id.llPreview),
                findViewById<LinearLayout>(R.id.llSubmit)
        )

        findViewById<LinearLayout>(R.id.llCaseTruth).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llCaseInfo).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llCaseQuestion).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llCaseSuspect).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llCaseTask).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llCaseClue).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvEditDes).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llPreview).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llSubmit).setOnClickListener(clickListener)
        val svContent = findViewById<ScrollView>(R.id.svContent)
        OverScrollDecoratorHelper.setUpOverScroll(svContent)
        // Without a font applier the method ends here, and the titles keep the layout's typeface.
        val fontApplier = this.fontApplier ?: return
        fontApplier.applyTypeface(
            findViewById<TextView>(R.id.tvCaseInfoTitle),
            findViewById(R.id.tvCaseSuspectTitle),
            findViewById(R.id.tvCaseClueTitle),
            findViewById(R.id.tvCaseTaskTitle),
            findViewById(R.id.tvCaseQuestionTitle),
            findViewById(R.id.tvCaseTruthTitle),
            findViewById(R.id.tvCaseName)
        )
    }



    /**
     * Runs the given editor launch only when checkReviewStatus allows it; otherwise the check
     * itself shows any toast.
     */
    private fun guardEdit(
            startRealEdit: () -> Unit
    ) {
        if (checkReviewStatus()) {
            startRealEdit()
        }
    }

    /**
     * Returns true only when the loaded review status allows editing. While it is still -1, a "getting
     * info" toast is shown and the edit is refused.
     */
    private fun checkReviewStatus(): Boolean {
        // 可编辑状态时直接允许编辑
        if (reviewStatus == 0 || reviewStatus == 2 || reviewStatus == 3) {
            return true
        }
        // Reached only for statuses other than 0, 2 and 3. A status of 1 shows the under-review
        // toast, -1 shows the getting-info toast, and any other value is refused with no message.
        return when (reviewStatus) {
            0, 2, 3 -> true
            1 -> { //审核中，提示不可编辑
                ToastUtils.showToast(getString(R.string.submit_audit_unchangeable))
                false
            }
            -1 -> {
                ToastUtils.showToast(getString(R.string.geting_info))
                false
            }
            else -> false
        }
    }

    /**
     * Read by the submit button to build the web URL's id query; for example, caseId 42 gives
     * "?id=42".
     */
    fun getCaseId(): Int {
        return caseId
    }




    /**
     * Order matters here. The presenter's constructor calls setPresenter, so it must run before
     * loadCase, and caseId and accentColor are set before the request can return. Registering here
     * pairs with the unregister in onDestroy.
     */
    override fun initData() {
        EventBusUtils.register(this)
        CasePagePresenter(this)
        caseId = intent.getIntExtra("id", 0)
        accentColor = resources.getColor(R.color.yellow_v2)
        presenter?.loadCase(caseId)
    }

    /**
     * Returns the last loaded preview; it is null before the first load and after onDestroy.
     */
    fun getCasePreview(): CasePreviewInfoResponse? {
        return casePreview
    }

    /**
     * Only flags a reload while a preview exists and the activity is alive; the views are
     * refreshed later in onStart, not here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CaseWorkUpdateEvent) {
        if (casePreview != null && !isDestroyed) {
            needsReload = true
        }
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared before the cache is read, so one event causes one reload. If the
        // cache read returns null, the current views stay as they are.
        if (needsReload) {
            needsReload = false
            CaseEditCache.load()?.let {
                casePreview = it
                reviewStatus = it.review_status
                updateStatusViews()
            }
        }
    }

    /**
     * On the network result path, the preview is cached so a later onStart reload can reuse it.
     * The header shows the id and nickname; for example, id 42 gives "42 / " followed by the
     * nickname. The header is written only here, not on cache reloads.
     */
    override fun showCasePreview(caseInfo: CasePreviewInfoResponse) {
        casePreview = caseInfo
        CaseEditCache.save(caseInfo)
        findViewById<TextView>(R.id.tvNoAndAuthor).text = "${caseInfo.id} / ${UserPreferences.getInstance().nickname2}"
        reviewStatus = caseInfo.review_status
        updateStatusViews()
    }

    /**
     * A row with data shows a count in placeholderColor, and an empty row shows the stay_add text
     * in accentColor. The info and truth counts use only the first entry's content and are filled
     * in later by the presenter.
     */
    private fun updateStatusViews() {
        casePreview?.let {
            findViewById<TextView>(R.id.tvCaseName).text = it.name
            findViewById<TextView>(R.id.tvCaseDes).text = it.description
            if (it.contents.isNotEmpty()) {
                presenter?.showTextCount(it.contents[0].content, findViewById(R.id.tvInfoStatus))
                findViewById<TextView>(R.id.tvInfoStatus).setTextColor(placeholderColor)
            } else {
                findViewById<TextView>(R.id.tvInfoStatus).text = getString(R.string.stay_add)
                findViewById<TextView>(R.id.tvInfoStatus).setTextColor(accentColor)
            }
            if (it.truth.isNotEmpty()) {
                presenter?.showTextCount(it.truth[0].content, findViewById(R.id.tvTruthStatus))
                findViewById<TextView>(R.id.tvTruthStatus).setTextColor(placeholderColor)
            } else {
                findViewById<TextView>(R.id.tvTruthStatus).text = getString(R.string.stay_add)
                findViewById<TextView>(R.id.tvTruthStatus).setTextColor(accentColor)
            }
            if (it.clues.isNotEmpty()) {
                var count = 0
                // Sums items across all clue groups; for example, groups with 2 and 3 items show
                // "5 线索".
                it.clues.forEach { clue -> count += clue.items.size }
                val string = "$count " + "线索"
                findViewById<TextView>(R.id.tvClueStatus).apply {
                    text = string
                }
                findViewById<TextView>(R.id.tvClueStatus).setTextColor(placeholderColor)
            } else {
                findViewById<TextView>(R.id.tvClueStatus).text = getString(R.string.stay_add)
                findViewById<TextView>(R.id.tvClueStatus).setTextColor(accentColor)
            }
            if (it.tasks.isNotEmpty()) {
                findViewById<TextView>(R.id.tvTaskStatus).apply {
                    // Tasks, suspects and questions count list entries, not nested items.
                    text = "${it.tasks.size} " + "任务"
                }
                findViewById<TextView>(R.id.tvTaskStatus).setTextColor(placeholderColor)
            } else {
                findViewById<TextView>(R.id.tvTaskStatus).text = getString(R.string.stay_add)
                findViewById<TextView>(R.id.tvTaskStatus).setTextColor(accentColor)
            }
            if (it.suspects.isNotEmpty()) {
                findViewById<TextView>(R.id.tvSuspectStatus).apply {
                    text = "${it.suspects.size} " + "嫌疑人"
                }
                findViewById<TextView>(R.id.tvSuspectStatus).setTextColor(placeholderColor)
            } else {
                findViewById<TextView>(R.id.tvSuspectStatus).text = getString(R.string.stay_add)
                findViewById<TextView>(R.id.tvSuspectStatus).setTextColor(accentColor)
            }
            if (it.questions.isNotEmpty()) {
                findViewById<TextView>(R.id.tvQuestionStatus).apply {
                    text = "${it.questions.size} " + "问题"
                }
                findViewById<TextView>(R.id.tvQuestionStatus).setTextColor(placeholderColor)
            } else {
                findViewById<TextView>(R.id.tvQuestionStatus).text = getString(R.string.stay_add)
                findViewById<TextView>(R.id.tvQuestionStatus).setTextColor(accentColor)
            }
        }

    }

    override fun onBackPressed() {
        // edited is set only after returning from the submit page; otherwise back navigation
        // leaves the result unset.
        if (edited) {
//        有编辑动作，返回更新一次
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun setPresenter(presenter: CasePageContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_case_edit_page
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request 130, including a cancel, reloads the draft from the server and
        // marks the page edited.
        if (requestCode == 130) {
            presenter?.loadCase(caseId)
            edited = true
        }
    }

    /**
     * Clearing casePreview after unregistering keeps getCasePreview from returning the old draft.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
        casePreview = null
    }
}
