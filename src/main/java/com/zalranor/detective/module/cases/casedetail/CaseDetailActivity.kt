/*
 * Drives the screen for a single detective case, which shows its summary, a timer, a sliding
 * comment panel, and dialogs for case info, suspects, clues, tasks and answering questions.
 * initData reads the case id and preview flags from the intent and asks the presenter for the
 * detail. The presenter then calls back into the view methods, chiefly showCaseDetail,
 * showCaseStart, showComments and appendComments. The loaded CaseDetailResponse is kept in detail,
 * and every dialog and callback reads it from there. Chapter and truth texts are pushed into the
 * shared PlayBookManager under generated keys, and onDestroy removes them again.
 */
package com.zalranor.detective.module.cases.casedetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.blankj.utilcode.util.ScreenUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.CaseCommentBean
import com.zalranor.detective.model.source.bean.ShareBean
import com.zalranor.detective.model.source.menu.MenuItemBean
import com.zalranor.detective.model.source.response.CaseClue
import com.zalranor.detective.model.source.response.CaseCommentItem
import com.zalranor.detective.model.source.response.CaseCommentResponse
import com.zalranor.detective.model.source.response.CaseDetailResponse
import com.zalranor.detective.model.source.response.CaseQuestionStartResponse
import com.zalranor.detective.model.source.response.CaseStartResponse
import com.zalranor.detective.model.source.response.CaseSuspect
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.caseclues.ClueProvider
import com.zalranor.detective.module.cases.casedetail.casequestions.questionanswer.CaseTaskAnswerFragemnt
import com.zalranor.detective.module.cases.casedetail.casequestions.questionanswer.QuestionAnswerListener
import com.zalranor.detective.module.cases.casedetail.casequestions.questionresult.ReadTruthListener
import com.zalranor.detective.module.cases.casedetail.casequestions.questionresult.QuestionResultFragment
import com.zalranor.detective.module.cases.casedetail.casetasks.TaskDelegate
import com.zalranor.detective.module.cases.casedetail.suspectinfo.SuspectProvider
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.MenuDialogHelper
import com.zalranor.detective.utils.ShareHelper
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.slidepannel.SlidingUpPanelLayout
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.common.util.sys.TimeUtil
import kotlinx.android.synthetic.main.activity_case_detail.*
import java.io.File
import java.util.ArrayList

class CaseDetailActivity : BaseActivity(), CaseDetailContract.CaseDetailView {

    /**
     * Set only through setPresenter. Every call goes through ?., so presenter requests are
     * silently skipped while it is null.
     */
    var presenterField: CaseDetailContract.CaseDetailPresenter? = null
        private set

    override fun getPresenter(): VoidCallback? {
        return presenterField
    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById(R.id.consContainer))
    }


    /**
     * Non-null only when the bold font flag is stored; every applyTypeface call uses ?., so text
     * keeps its default font otherwise.
     */
    private var boldFont: SongFontApplier? = null

    private fun initFontHelper() {
        // The preference key has the same name as the font file, which is read from the app's
        // files directory when the flag is true.
        val isBold: Boolean = SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)
        if (isBold) {
            boldFont = SongFontApplier(File("${filesDir}${File.separator}bold_song_type.otf"))
        }
    }

    override fun initView() {
        initFontHelper()
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onLeftTextAction(v: View?) {
                onBackPressed()
            }

            override fun onBack(v: View?) {
                onBackPressed()
            }

            // The share icon builds a mini-program share from share_info.wxapp and a rendered case
            // card. Preview mode and a missing detail do nothing.
            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
                if (isPreviewMode()) {
                    return
                }
                this@CaseDetailActivity.detail?.let {
                    // The value must hold at least two colon-separated parts: for "abc:pages/case"
                    // the program id is "abc" and the path is "pages/case". Fewer parts abort the
                    // share.
                    val items = it.share_info?.wxapp?.split(":")

                    if (items.isNullOrEmpty() || items.count() < 2) {
                        return
                    }
                    val shareBean = ShareBean().apply {
                        platform = "Wechat"
                        title = it.name
                        text = it.description
                        siteUrl = ""
                        miniProgramId = items.first()
                        wxMiniProgramPath = items[1]
                    }
                    // Reuses the confirm dialog layout as the card image, with its confirm icon
                    // hidden; the presenter receives this view together with the share data.
                    val bgView = LayoutInflater.from(this@CaseDetailActivity).inflate(R.layout.dialog_case_confim, null)
                    val tvCaseNo = bgView.findViewById<TextView>(R.id.tvCaseNo)
                    val tvCaseName = bgView.findViewById<TextView>(R.id.tvCaseName)
                    val tvDes = bgView.findViewById<TextView>(R.id.tvCaseDes)
                    val vCon = bgView.findViewById<View>(R.id.ivConfim)
                    vCon.visibility = View.INVISIBLE
                    boldFont?.applyTypeface(tvCaseNo, tvCaseName)
                    tvDes.text=it.description
                    tvCaseNo.text = it.no
                    tvCaseName.text = it.name
                    presenterField?.shareCase(bgView, shareBean)
                }
            }
        })

        tvCaseDes.movementMethod = ScrollingMovementMethod()
        pannelLayout.coveredFadeColor = Color.TRANSPARENT

        // This left text view later holds the case name (set in showCaseDetail). It is moved to
        // sit right of the back icon with no left margin or padding, and stays hidden until the
        // panel expands.
        ctbToolbar.leftTvAction.apply {
            visibility = View.INVISIBLE
            textSize = 17f
            layoutParams.let {
                if (it is RelativeLayout.LayoutParams) {
                    setPadding(0, paddingTop, paddingRight, paddingBottom)
                    it.leftMargin=0
                    it.addRule(RelativeLayout.RIGHT_OF, R.id.iv_back)
                }
            }
        }
        // Posted because the width is zero before layout; centring the pivot makes the horizontal
        // scaling shrink evenly from both sides.
        llDragView.post { llDragView.pivotX = llDragView.width / 2f }
        pannelLayout.addPanelSlideListener(object : SlidingUpPanelLayout.SimplePanelSlideListener() {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
                super.onPanelSlide(panel, slideOffset)
                // Maps slide offset linearly to scale: offset 0 (collapsed) gives 0.91, offset 1
                // (expanded) gives 1.0, offset 0.5 gives 0.955.
                llDragView.scaleX = (slideOffset - 1f) * 0.09f + 1f
            }

            override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
                super.onPanelStateChanged(panel, previousState, newState)
                when (newState) {
                    // Collapsed: the share icon (never in preview mode) and clock return, and the
                    // case-name title is hidden again.
                    SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                        if (!isPreviewMode()) {
                            ctbToolbar.rightIv.visibility = View.VISIBLE
                        }
                        llCaseClock.visibility = View.VISIBLE
                        ctbToolbar.leftTvAction.visibility = View.INVISIBLE

                    }

                    // Expanded: hides the share icon and clock and shows the case name in the
                    // toolbar instead.
                    SlidingUpPanelLayout.PanelState.EXPANDED -> {
                        ctbToolbar.rightIv.visibility = View.INVISIBLE
                        llCaseClock.visibility = View.INVISIBLE
                        ctbToolbar.leftTvAction.visibility = View.VISIBLE

                    }
                    else -> {

                    }
                }
            }
        })
        // Once content is laid out, the drag view takes the content's height so the panel covers
        // it fully.
        llContent.post { llDragView.layoutParams.height = llContent.height }
        ClickUtils.applyPressedViewScale(ivCaseInfo, ivCaseTasks, icCaseClues, ivSuspectInfo, ivCaseComment)

        // One no-double-click listener serves all header buttons, branching on view id. The
        // numbers passed are initial page indices for CaseControllerFragment.
        val headerBtnClickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.ivCaseInfo -> {
                        if (detail != null) {
                            // Page 0 with playbook mode explicitly off; the other pages leave the
                            // fragment's current mode unchanged (null).
                            showControllerFragment(0, false)
                        }
                    }
                    R.id.ivSuspectInfo -> {
                        if (detail != null) {
                            showControllerFragment(1)
                        }
                    }
                    // Unlike the other pages, this one is not gated on detail; the task callbacks
                    // set in showControllerFragment dereference detail with !!.
                    R.id.ivCaseTasks -> {
                        showControllerFragment(3)
                    }
                    R.id.icCaseClues -> {
                        if (detail != null) {
                            showControllerFragment(2)
                        }
                    }
                    R.id.ivCaseComment -> {
                        showCommentEditor(null)
                    }
                    R.id.tvNoAndAuthor -> {
                        // Opens the author's profile only when the loaded detail has an author
                        // with a non-empty id.
                        detail?.let { d ->
                            if (d.author != null) {
                                detail?.let { dd ->
                                    if (dd.author != null && !TextUtils.isEmpty(dd.author?.id)) {
                                        startActivity(UserProfileActivity.createIntent(this@CaseDetailActivity, dd.author?.id!!))
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        ivCaseComment.setOnClickListener(headerBtnClickListener)
        icCaseClues.setOnClickListener(headerBtnClickListener)
        ivCaseInfo.setOnClickListener(headerBtnClickListener)
        ivCaseTasks.setOnClickListener(headerBtnClickListener)
        ivSuspectInfo.setOnClickListener(headerBtnClickListener)
        tvNoAndAuthor.setOnClickListener(headerBtnClickListener)

        boldFont?.applyTypeface(tvNoAndAuthor, tvCaseName, tvCaseComment, tvCaseCommentCount)
    }

    /**
     * Text to prefill into the next editor; set by setPendingDraft and cleared in showLoading and
     * hideLoading.
     */
    private var draftText: String? = null
    /**
     * A null or empty commentId opens a new top-level comment editor; any other id opens a reply
     * to that comment. Hint and title change to match.
     */
    fun showCommentEditor(commentId: String?) {//@see showCommentMenu
        val isComment = TextUtils.isEmpty(commentId)
        val floatEditorConfig = FloatEditorConfig.Builder().apply {
            // A pending draft, set through setPendingDraft, is prefilled into the editor and cleared
            // after the next loading callback.
            if (!TextUtils.isEmpty(draftText)) {
                setInitialText(draftText)
            }
        }.setHint(getString(if (isComment) R.string.please_input_comment_content else R.string.please_input_reply_content))
            .setTitle(getString(if (isComment) R.string.comment else R.string.reply))
            .setSubmitText(getString(R.string.issue_one))
            .setAllowEmptySubmit(false)
            .build()

        FloatEditorDialog.start(this, floatEditorConfig, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                // Empty submit is also disallowed by the config; this toast guards the callback
                // regardless.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(getString(R.string.you_didnot_input_any_content))
                } else {
                    if (isComment) {
                        presenterField?.postComment(caseId, CaseCommentBean(content))
                    } else {
                        // Safe to assert non-null here because isComment was false, which means
                        // commentId was not empty.
                        presenterField?.replyToComment(commentId!!, CaseCommentBean(content))
                    }
                }
            }
        })
    }

    /**
     * Receives text from the presenter to prefill the next comment editor.
     */
    override fun setPendingDraft(insertText: String?) {
        draftText = insertText
    }

    override fun showShare(shareBean: ShareBean) {
        ShareHelper.share(this, shareBean)
    }

    /**
     * Called after the presenter starts the question round. It reloads the detail, records the
     * start time locally right away, and opens the answer dialog without waiting for the reload.
     */
    override fun showQuestionStart(caseQuestionStartResponse: CaseQuestionStartResponse) {
        syncProgress()
        detail?.apply {
            user_question_start_at = caseQuestionStartResponse.user_question_start_at
            showAnswerTask()
        }
    }

    /**
     * Opens the answer dialog for the loaded questions. An empty list only shows a toast, while a
     * null list is passed on as an empty one.
     */
    private fun showAnswerTask() {
        detail?.apply {
            if (questions?.isEmpty() == true) {
                ToastUtils.showToast(getString(R.string.noavailable_topic))
                return
            }
            val dialogFragment = CaseTaskAnswerFragemnt.newInstance(isPreviewMode(), caseId, detail!!.questions
                    ?: ArrayList())
            dialogFragment.callback = object : QuestionAnswerListener {
                // Finishing answers opens the controller at page 0 in playbook mode.
                override fun onFinish() {
                    showControllerFragment(0, true)
                }

                override fun onDismiss() {
                    syncProgress()
                }

                // Deadline as question start time plus allowed question_time; a missing
                // question_time adds zero.
                override fun getRemainingTime(): Long {
                    return detail!!.user_question_start_at + (detail!!.question_time
                            ?: 0)
                }

                // A successful submit goes straight to the result dialog.
                override fun onSubmitSuccess() {
                    showQuestionResult()
                }
            }
            dialogFragment.show(supportFragmentManager, "CaseTaskAnswerFragemnt")
        }

    }

    /**
     * Reloads the detail through the preview endpoint (with the token) or the normal one; the
     * result arrives again in showCaseDetail.
     */
    private fun syncProgress() {
        if (isPreviewMode()) {
            presenterField?.loadPreviewDetail(caseId, previewToken)
        } else {
            presenterField?.loadCaseDetail(caseId)
        }
    }

    private var questionResultFragment: QuestionResultFragment? = null

    /**
     * The result dialog is created once and reused. Its truth callback opens the controller at
     * page 0 in playbook mode.
     */
    private fun showQuestionResult() {
        if (questionResultFragment == null) {
            questionResultFragment = QuestionResultFragment.newInstance(caseId).apply {
                readTruthListener = object : ReadTruthListener {
                    override fun onReadTruth() {
                        showControllerFragment(0, true)
                    }
                }
            }
        }
        questionResultFragment!!.show(supportFragmentManager, "QuestionResultFragment")
    }

    private var caseId: Int = 0
    fun getCaseId(): Int {
        return caseId
    }

    private var previewMode = false
    private var previewToken: String? = null
    fun isPreviewMode() = previewMode

    /**
     * Presenter construction comes first so later calls have a target. The case id defaults to 0
     * and preview mode to false when the extras are absent.
     */
    override fun initData() {
        CaseDetailPresenter(this)
        caseId = intent.getIntExtra("caseId", 0)
        previewMode = intent.getBooleanExtra("previewMode", false)
        previewToken = intent.getStringExtra("previewToken")
        if (previewMode) {
            // Clears the toolbar's right icon in preview mode, matching the share handler's
            // preview check.
            ctbToolbar.setRightIv(0)
        }
        syncProgress()
        commentAdapter = CaseCommentAdapter(ArrayList()).apply {
            onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Guards against clicks on positions outside the data, such as footer views.
                    if (position < data.size) {
                        when (view?.id) {
                            R.id.cvAvatar -> {
                                startActivity(UserProfileActivity.createIntent(this@CaseDetailActivity, data[position].uid))
                            }
                            R.id.llPraise -> {
                                presenterField?.likeComment(data[position].id)
                            }
                        }
                    }
                }
            }
            onItemClickListener = object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    if (position < data.size) {
                        showCommentMenu(data[position])
                    }
                }
            }
            bindToRecyclerView(rvCaseComment)
            // Load-more requests the page in commentPage, which showComments and appendComments
            // advance.
            setOnLoadMoreListener({ loadMoreComments() }, rvCaseComment)
        }
    }

    /**
     * Reply is always item 0; Delete is added as item 1 only when the current user wrote the
     * comment, so position 1 never appears for others' comments.
     */
    private fun showCommentMenu(commentBean: CaseCommentItem) {
        val list = arrayListOf(MenuItemBean(getString(R.string.reply)))
        val user = UserPreferences.getInstance()
        if (user.userId.equals(commentBean.uid)) {
            list.add(MenuItemBean(getString(R.string.delete)))
        }
        MenuDialogHelper.showBottomMenu(this, list, object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (position) {
                    0 -> {
                        showCommentEditor(commentBean.id)
                    }
                    1 -> {
                        presenterField?.deleteComment(commentBean.id)
                    }
                }
            }
        })
    }

    private var commentAdapter: CaseCommentAdapter? = null
    /**
     * Page size used both for requests and to decide whether more pages may exist.
     */
    private val commentPageSize = 20
    private var commentPage = 0
    /**
     * Always requests page 0; showComments then sets commentPage to 1 so the next load-more asks
     * for page 1.
     */
    fun loadFirstCommentPage() {
        commentPage = 0
        presenterField?.loadComments(caseId, commentPage, commentPageSize)
    }

    fun loadMoreComments() {
        presenterField?.loadMoreComments(caseId, commentPage, commentPageSize)
    }

    private var commentTotal = 0
    /**
     * Ignored unless comments are unlocked (emptyViewShown true, meaning a finished, non-preview
     * case). Replaces the list, total count and load-more state.
     */
    override fun showComments(response: CaseCommentResponse) {//update count
        if (emptyViewShown == true) {
            commentPage = 1
            commentTotal = response.total_cnt
            tvCaseCommentCount.text = commentTotal.toString()
            commentAdapter?.setNewData(response.items)
            updateLoadMoreState(response.items.size, commentPageSize)
        }
    }

    /**
     * Also gated on the unlocked state. Each appended page advances commentPage by one and ends
     * any running load-more before adding the items.
     */
    override fun appendComments(response: CaseCommentResponse) {
        if (emptyViewShown == true) {
            commentPage++
            if (commentAdapter?.isLoading == true) {
                commentAdapter?.loadMoreComplete()
            }
            commentAdapter?.addData(response.items)
            updateLoadMoreState(response.items.size, commentPageSize)
        }
    }

    /**
     * A full page means more may follow: 20 items of 20 keeps load-more on, while 7 items turns it
     * off.
     */
    fun updateLoadMoreState(size: Int, pageSize: Int) {
        commentAdapter?.setEnableLoadMore(size >= pageSize)
    }

    /**
     * Both loading callbacks reload the first comment page and drop any pending draft.
     */
    override fun showLoading() {
        loadFirstCommentPage()
        draftText = null
    }

    override fun hideLoading() {
        loadFirstCommentPage()
        draftText = null
    }

    /**
     * Removes only the first comment with a matching id and lowers the shown total by one; an
     * unknown id changes nothing.
     */
    override fun onCommentDeleted(commentId: String) {//delete comment
        commentAdapter?.apply {
            for (index in 0 until data.size) {
                if (data[index].id == commentId) {
                    remove(index)
                    commentTotal--
                    tvCaseCommentCount.text = commentTotal.toString()
                    break
                }
            }
        }
    }

    /**
     * Toggles the local like state of the first matching comment: like 0 with 5 likes becomes like
     * 1 with 6, and the reverse subtracts one. Only that row is redrawn.
     */
    override fun onCommentLiked(commentId: String) {//praise comment
        commentAdapter?.apply {
            for (index in 0 until data.size) {
                if (data[index].id == commentId) {
                    data[index].let {
                        if (it.like == 0) {
                            it.like = 1
                            it.like_cnt += 1
                        } else {
                            it.like = 0
                            it.like_cnt -= 1
                        }
                    }
                    notifyItemChanged(index)
                    break
                }
            }
        }

    }

    /**
     * Keys this screen put into PlayBookManager, kept so onDestroy can remove their HTML content.
     */
    private val playBookKeys = ArrayList<String>()

    /**
     * Builds the chapter list from contents under keys "0", "1", … and the truth list under
     * "truth0", "truth1", …. It stores each HTML body in PlayBookManager under the same key as its
     * chapter detail id.
     */
    private fun loadPlayBook(response: CaseDetailResponse) {
        val caseBuilder = DetectiveMessages.StoryResponse.newBuilder()
        val contents = response.contents ?: emptyList()
        contents.indices.forEach { index ->
            caseBuilder.addItems(DetectiveProto.ChapterInfo.newBuilder().setName("$index").setDescription(contents[index].title).setDetail(DetectiveProto.TextDetail.newBuilder().setId("$index")))
            playBookKeys.add("$index")
            PlayBookManager.getInstance().putHtmlContent("$index", contents[index].content)
        }
        val record = PlayBookManager.getInstance()
        // With no contents the primary story is cleared to null rather than set to an empty list.
        record.setFgPrimary(if (contents.isNotEmpty()) caseBuilder.build() else null)
        PlayBookManager.getInstance().setGameId("case${caseId}")
        // The secondary story is only replaced when truth is present; a null truth leaves the
        // previously set value in PlayBookManager.
        response.truth?.let {
            val builder = DetectiveMessages.StoryResponse.newBuilder()
            (0 until it.size).forEach { index ->
                builder.addItems(DetectiveProto.ChapterInfo.newBuilder().setName("truth${index}").setDescription(it[index].title).setDetail(DetectiveProto.TextDetail.newBuilder().setId("truth${index}")))
                playBookKeys.add("truth${index}")
                PlayBookManager.getInstance().putHtmlContent("truth${index}", it[index].content)
            }
            PlayBookManager.getInstance().setFgSecondary(builder.build())
        }
    }

    private var detail: CaseDetailResponse? = null
    fun getDetail(): CaseDetailResponse? {
        return detail
    }

    /**
     * Null until the first detail arrives; afterwards true when comments are unlocked, false when
     * locked.
     */
    private var emptyViewShown: Boolean? = null
    /**
     * Stores the response for every other method, updates the header, and loads the playbook.
     * Outside preview it either requests a start time or starts the timer, then decides whether
     * comments are shown or locked.
     */
    override fun showCaseDetail(response: CaseDetailResponse) {
        detail = response
        if (response.series != null) {
            ivCaseSeries.visibility = View.VISIBLE
            tvSeriesName.visibility = View.VISIBLE
            tvSeriesName.text = "合集·${response.series!!.name}"
        } else {
            ivCaseSeries.visibility = View.GONE
            tvSeriesName.visibility = View.GONE
        }
        ctbToolbar.leftTvAction.text = response.name
        loadPlayBook(response)
        if (!isPreviewMode()) {
            // A start time of 0 means the case has not been started, so the presenter is asked to
            // start it; showCaseStart then runs the countdown.
            if (response.user_start_at == 0L) {
                presenterField?.loadCaseStart(caseId)
            } else {
                startCountdown(response.user_start_at)
            }
        }
        // The first detail always loads comments. Later reloads fetch them again only when
        // comments were locked and the questions are now finished; this check must run before
        // setEmptyView updates the flag.
        if (emptyViewShown == null) {
            loadFirstCommentPage()
        } else {
            if (!isPreviewMode() && emptyViewShown == false && response.user_finish_question == 1) {
                loadFirstCommentPage()
            }
        }
        if (!isPreviewMode() && response.user_finish_question == 1) {
            ivCaseComment.visibility = View.VISIBLE
            setEmptyView(true)
        } else {
            ivCaseComment.visibility = View.INVISIBLE
            setEmptyView(false)
        }
        tvCaseDes.text = response.description
        tvNoAndAuthor.text = "${response.no} / ${response.author?.nickname}"
        tvCaseName.text = response.name
    }

    /**
     * Rebuilds the empty view only on the first call or when the state flips; the locked state
     * replaces the tip text with a participation hint.
     */
    private fun setEmptyView(shown: Boolean) {
        if (emptyViewShown == null || shown != emptyViewShown) {
            emptyViewShown = shown
            val noCommentView = EmptyLayoutUtils.createEmptyView(this@CaseDetailActivity)
            if (!shown) {
                noCommentView.findViewById<TextView>(R.id.tvEmptyTips).text = getString(R.string.completion_event_participation_discuss)
            }
            commentAdapter?.setEmptyView(noCommentView)
        }
    }

    private var controllerFragment: CaseControllerFragment? = null
    /**
     * Creates the controller dialog lazily. Its providers read detail on every call, so later
     * reloads are seen without recreating it.
     */
    private fun showControllerFragment(page: Int, isPlayBook: Boolean? = null) {
        if (controllerFragment == null) {
            controllerFragment = CaseControllerFragment.newInstance(caseId, isPreviewMode()).apply {
                setCaseDetailProvider(object : CaseDetailProvider {
                    override fun getCaseDetail(): CaseDetailResponse? {
                        return detail
                    }

                    override fun onPageChanged(page: Int) {
                    }
                })
                setSuspectInfoCallback(object : SuspectProvider {
                    override val suspects: List<CaseSuspect>
                        get() = detail?.suspects ?: emptyList()
                })
                setClueCallback(object : ClueProvider {
                    override fun getClues(): List<CaseClue> {
                        return detail?.clues ?: emptyList()
                    }
                })
                setTaskCallback(object : TaskDelegate {
                    // True once a question start time exists. Setting true asks the presenter to
                    // start questions (leading to showQuestionStart), while setting false opens
                    // the answer dialog directly.
                    override var isSettled: Boolean
                        get() = detail!!.user_question_start_at > 0
                        set(isDone) {
                            if (isDone) {
                                presenterField?.startQuestion(caseId)
                            } else {
                                showAnswerTask()
                            }
                        }

                    override fun settle() {
                        showQuestionResult()
                    }

                    override fun canSettle(): Boolean {
                        return detail!!.user_finish_question == 1
                    }

                    override val tasks: ArrayList<String>
                        get() = detail!!.tasks ?: ArrayList()
                })
            }
        }
        // When the dialog is already showing, the call returns here and the requested page and
        // mode are not applied.
        if (controllerFragment!!.isAdded) {
            return
        }
        if (isPlayBook != null) {
            controllerFragment!!.setPlaybookMode(isPlayBook)
        }
        controllerFragment!!.setInitialPage(page)
        controllerFragment!!.show(supportFragmentManager, "caseControllerFragment")
    }

    /**
     * A finished case shows its fixed cost, in seconds converted to milliseconds, and passes -1 to
     * the presenter's timer. An unfinished one passes the start time in milliseconds; nothing
     * happens without a loaded detail.
     */
    private fun startCountdown(startTimeStamp: Long) {
        detail?.let {
            if (it.user_finish_question == 1) {
                showTimer((detail!!.user_cost) * 1000)
                presenterField?.showTimerFor(-1)
            } else {
                presenterField?.showTimerFor(startTimeStamp * 1000)
            }
        }
    }

    /**
     * Takes milliseconds, so 65000 is shown as the formatted time for 65 seconds.
     */
    override fun showTimer(timespan: Long) {
        val second = timespan / 1000
        tvCaseTime.text = TimeUtil.getFormatTime(second)
    }

    /**
     * Records the start time on the loaded detail so later countdown and reload logic see it.
     */
    override fun showCaseStart(caseStart: CaseStartResponse) {
        detail?.user_start_at = caseStart.user_start_at
        startCountdown(caseStart.user_start_at)
    }

    /**
     * Chooses the tall layout when the screen is taller than 16:9: 1080×2340 gives 21060 > 17280
     * (tall), while 1080×1920 gives 17280, not greater, so the small layout is used.
     */
    override fun getLayoutId(): Int {
        val screenW = ScreenUtils.getScreenWidth()
        val screenH = ScreenUtils.getScreenHeight()
        val isTallScreen = (screenH * 9 > screenW * 16)
        return if (isTallScreen) R.layout.activity_case_detail else R.layout.activity_case_detail_small
    }

    override fun setPresenter(presenter: CaseDetailContract.CaseDetailPresenter?) {
        this.presenterField = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    /**
     * Fragments are removed before super.onDestroy. The PlayBookManager singleton is then reset
     * and every key this screen added is removed, so no case text outlives the screen.
     */
    override fun onDestroy() {
        FragmentUtils.removeAll(supportFragmentManager)
        super.onDestroy()
        PlayBookManager.getInstance().setFgPrimary(null)
        PlayBookManager.getInstance().setFgSecondary(null)
        PlayBookManager.getInstance().setReadBackground(null)
        PlayBookManager.getInstance().setBottomListener(null)
        playBookKeys.forEach {
            PlayBookManager.getInstance().removeHtmlContent(it)
        }
    }

    companion object Launcher {

        /**
         * previewToken is only written when non-null; otherwise getStringExtra in initData returns
         * null.
         */
        fun createIntent(context: Context, caseId: Int, previewMode: Boolean = false, previewToken: String? = null): Intent {
            val intent = Intent(context, CaseDetailActivity::class.java)
            intent.putExtra("caseId", caseId)
            intent.putExtra("previewMode", previewMode)
            previewToken?.let {
                intent.putExtra("previewToken", it)
            }
            return intent
        }
    }

}
