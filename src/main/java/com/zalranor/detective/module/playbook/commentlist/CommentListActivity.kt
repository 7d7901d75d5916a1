/*
 * Shows a playbook's full comment list under a header with its score, star distribution,
 * sub-ratings and filter chips, and lets the user like, follow, edit, delete, mark or nominate
 * comments. Every action goes through the presenter, and its results come back through the
 * overridden view callbacks, which update the two adapters and the header views kept in fields.
 * Header views are looked up once in createHeaderView and filled later by showComments,
 * showDistribution and showPlaybookDetail. Because the comment adapter has one header, a comment
 * at data index i is at adapter position i + 1, which most refresh calls rely on.
 */
package com.zalranor.detective.module.playbook.commentlist

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ExceptionReporter
import com.velvivik.base.utils.ToastUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.event.UserFollowUpdate
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.CommentMarkBean
import com.zalranor.detective.model.source.model.CommonSelectEntity
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.PlayBookCompositeComment
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.PlaybookComment
import com.zalranor.detective.model.source.response.PlaybookCommentResponse
import com.zalranor.detective.model.source.response.PlaybookStartDistributionRes
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.playbook.playbookComment.PlaybookCommentActivity
import com.zalranor.detective.module.playbook.playbookComment.commentdetail.PlaybookCommentDetailActivity
import com.zalranor.detective.module.playbook.playbookdetail.CommentFilterAdapter
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.view.StarBar
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_playbook_comment_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view side of CommentListContract, so the presenter reaches the screen only through
 * the show*, append* and on* overrides below.
 */
class CommentListActivity : BaseActivity(), CommentListContract.CommentListView {

    /**
     * Wires only the toolbar and the paging listener; the adapters and presenter are set up in
     * initData.
     */
    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
        // Only load-more does anything, because pull-to-refresh is switched off below and
        // onRefresh is empty.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                loadNextPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
            }
        })
        refreshLayout.setEnableRefresh(false)
    }

    /**
     * Always requests offset 0 with the current filterKey, so a new filter or a deletion restarts
     * the list from the top.
     */
    private fun loadFirstPage() {
        presenter?.loadComments(playbookId, 0, pageSize, filterKey)
    }

    /**
     * Uses the page counter that showComments resets to 1 and appendComments increments, so each
     * load-more asks for the next page of pageSize items.
     */
    private fun loadNextPage() {
        presenter?.loadCommentsPage(playbookId, page, pageSize, filterKey)
    }


    override fun initData() {
        // The presenter is handed back through onSuccess2. It must exist before loadFirstPage
        // and the other presenter calls below.
        CommentListPresenterImpl(this)
        EventBusUtils.register(this)
        // A missing extra leaves playbookId empty rather than null, and that value is still sent
        // to every presenter call.
        playbookId = intent.getStringExtra("playbookId") ?: ""
        // The shared CommentAdapter is bound to rvComments here; its header is added further down,
        // before the first load.
        commentAdapter = PlayBookDetailActivity.CommentAdapter(0).apply { bindToRecyclerView(rvComments) }
        commentAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                commentAdapter?.getItem(position)?.run {

                    // Remembered because the like result comes back later without a position, and
                    // showLikeResult updates the row stored here. A second like tap on another row
                    // before the first reply arrives redirects that reply.
                    when (view?.id) {
                        R.id.iv_avatar -> {
                            startActivity(UserProfileActivity.createIntent(this@CommentListActivity, uid))
                        }
                        // Opens the comment detail with request code 151 and the row's data index,
                        // which onActivityResult reads back through the "position" extra.
                        R.id.iv_comment, R.id.ll_comment_item, R.id.tv_reply_count -> {
                            startActivityForResult(PlaybookCommentDetailActivity.createIntent(this@CommentListActivity, this.id, false, "0", position),
                                    151)
                        }
                        R.id.iv_more -> {
                            showCommentMenu(this, position)
                        }
                        R.id.cb_like, R.id.tv_like_count -> {
                            commentIndex = position
                            // Passes like == 0 as the new state, so an unliked comment is sent a
                            // like request and a liked one an unlike request.
                            presenter?.likeComment(this@CommentListActivity.playbookId, this.id, like == 0)
                        }
                        R.id.tv_follow -> {
                            // The row index goes with the request so showFollowState can mark the
                            // same comment as followed.
                            presenter?.followUser(this.uid, position)
                        }
                        else -> {}
                    }
                }
            }

        })
        // After this call the adapter has one header view, so data index i is at adapter position
        // i + 1.
        commentAdapter?.addHeaderView(createHeaderView())
        loadFirstPage()
        // Detail and distribution are requested separately from the comment page, and each fills
        // its own part of the header when its callback arrives.
        presenter?.loadPlaybookDetail(playbookId)
        presenter?.loadDistribution(playbookId)
    }

    override fun showLikeResult(liked: Boolean, success: Boolean) {
        commentAdapter?.getItem(commentIndex)?.run {
            // When success is true, the like flag and count are both updated, with liked meaning
            // the comment is now liked. Otherwise only the flag is reset, and the count is left as
            // it was.
            if (success) {
                like = if (liked) 1 else 0
                like_cnt = if (liked) like_cnt + 1 else like_cnt - 1
            } else {
                like = if (liked) 0 else 1
            }
            // Writes the changed comment back at the saved index so the row redraws with the new
            // flag and count.
            commentAdapter!!.setData(commentIndex, this)
        }
    }

    /**
     * Builds the long-press style menu for one comment; each entry carries a number code (1 to 5)
     * that the click handler dispatches on.
     */
    private fun showCommentMenu(comment: PlaybookComment, position: Int) {
        val dataList: MutableList<CommonSelectEntity> =
                ArrayList()
        // The author sees edit, delete and possibly the hot-comment option; any other user sees
        // codes 3 and 4, which both mark the comment.
        if (comment.uid == UserPreferences.getInstance().userId) {
            dataList.add(CommonSelectEntity(getString(R.string.modification), 1))
            dataList.add(CommonSelectEntity(getString(R.string.delete), 2))
            // Applying for hot-comment status is offered only for the user's own comment, only
            // when status is 0 or 3, and only when the text is longer than 50 characters. A status
            // of 2 is set in showHotCommentApplied once an application succeeds, which hides this
            // option afterwards.
            if ((comment.high_quality_status == 0 || comment.high_quality_status == 3) && comment.comment.length > 50) {
                dataList.add(CommonSelectEntity(getString(R.string.apply_hot_comment), 5))
            }
        } else {
            dataList.add(CommonSelectEntity(getString(R.string.elses), 3))
            dataList.add(CommonSelectEntity(getString(R.string.bad_comment), 4))
        }
        DialogUtils2.showSelectDialogNoTitle(this, dataList,
                object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, index: Int) {
                        // Guards against an index past the dialog's item count before casting the
                        // item.
                        if (adapter.itemCount > index) {
                            val choiceEntity = adapter.getItem(index) as CommonSelectEntity
                            when (choiceEntity.position) {
                                // Edit opens the comment editor with the playbook name, so nothing
                                // happens if showPlaybookDetail has not yet stored the detail.
                                1 -> playBookDetail?.run {
                                    startActivity(PlaybookCommentActivity.buildIntent(this@CommentListActivity, this@CommentListActivity.playbookId, name))
                                }
                                2 -> {
                                    DialogUtils2.showListenerDialog(this@CommentListActivity, "是否要删除当前评论?", object : DialogButtonListener {
                                        override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                            // Choosing delete in the menu calls deleteComment. Its
                                            // success callback, onCommentDeleted, shows the delete
                                            // toast and reloads the first page.
                                            presenter?.deleteComment(comment.id)
                                            return false
                                        }

                                        override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                            return false
                                        }
                                    })
                                }
                                3 -> {
                                    // Codes 3 and 4 call the same markComment and differ only in
                                    // the CommentMarkBean value (1 or 2); showMarkResult confirms
                                    // either.
                                    presenter?.markComment(comment.id, CommentMarkBean(1))
                                }
                                4 -> {
                                    presenter?.markComment(comment.id, CommentMarkBean(2))
                                }
                                5 -> {
                                    // The "IsShowedTip" flag is written before the tip dialog
                                    // appears, so the tip shows once per install even if it is
                                    // dismissed without applying; later taps apply directly.
                                    val mmkv = MMKV.defaultMMKV()!!
                                    if (!mmkv.decodeBool("IsShowedTip", false)) {
                                        MMKV.defaultMMKV()!!.encode("IsShowedTip", true)
                                        this@CommentListActivity.showHotCommentTip(comment.id, position)
                                    } else {
                                        presenter?.applyHotComment(comment.id, position)
                                    }
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Shows the hot-comment explanation and applies only when the right-hand button is pressed;
     * the left button closes it without a request.
     */
    private fun showHotCommentTip(commentId: String, position: Int) {
        DialogUtils2.showListenerDialog(this, getString(R.string.hot_comment_tip), object : DialogButtonListener {
            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                presenter?.applyHotComment(commentId, position)
                return false
            }

            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                return false
            }
        })
    }

    /**
     * The comment id is not used; any successful mark gives the same toast.
     */
    override fun showMarkResult(commentId: String) {
        ToastUtils.showToast("评论标记成功")
    }

    /**
     * Sets hasFollow to true without reading the response, then refreshes the row at index + 1 to
     * skip the header.
     */
    override fun showFollowState(response: FollowStateResponse, index: Int) {
        commentAdapter?.run {
            getItem(index)!!.run {
                this.hasFollow = true
            }
            if (index + 1 <= data.size) {
                notifyItemChanged(index + 1)
            }
        }
    }

    /**
     * Setting status 2 makes showCommentMenu stop offering the apply option for this comment on
     * the next open.
     */
    override fun showHotCommentApplied(position: Int) {
        com.blankj.utilcode.util.ToastUtils.showShort("申请成功，请耐心等待审核噢")
        commentAdapter?.run {
            getItem(position)!!.run {
                this.high_quality_status = 2
            }
            if (position + 1 <= data.size) {
                notifyItemChanged(position + 1)
            }
        }
    }

    override fun onCommentDeleted() {
        ToastUtils.showToast("删除成功")
        loadFirstPage()
    }

    /**
     * Inflates the header once and keeps each child view in a field, so the show* callbacks can
     * update them later without looking them up again.
     */
    private fun createHeaderView(): View {

        val headerView = LayoutInflater.from(this).inflate(R.layout.header_play_book_comment_list, null)
        commentCountView = headerView.findViewById(R.id.tv_play_book_comment_count)
        noPlayView = headerView.findViewById(R.id.tv_no_play)
        gradeView = headerView.findViewById(R.id.tv_playbook_grade)
        starBar = headerView.findViewById(R.id.sb_play_book_score2)
        progressFive = headerView.findViewById(R.id.pbFive)
        progressFour = headerView.findViewById(R.id.pbFour)
        progressThree = headerView.findViewById(R.id.pbThree)
        progressTwo = headerView.findViewById(R.id.pbTwo)
        progressOne = headerView.findViewById(R.id.pbOne)
        reasoningView = headerView.findViewById(R.id.tv_reasoning)
        storyView = headerView.findViewById(R.id.tv_story)
        amusementView = headerView.findViewById(R.id.tv_amusement)
        difficultyView = headerView.findViewById(R.id.tv_difficulty)
        val rvFilters = headerView.findViewById<RecyclerView>(R.id.rvFilters)
        // Filter chips flow left to right and wrap onto new rows when they run out of width.
        val layoutManager = FlexboxLayoutManager(this@CommentListActivity)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.alignItems = AlignItems.FLEX_START
        layoutManager.justifyContent = JustifyContent.FLEX_START
        rvFilters.layoutManager = layoutManager
        filterAdapter = CommentFilterAdapter(arrayListOf()).apply {
            bindToRecyclerView(rvFilters)
        }
        filterAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    R.id.ctv_filter -> {
                        filterAdapter?.getItem(position)?.run {
                            // Tapping the filter already selected does nothing; any other chip
                            // stores its key and reloads from offset 0.
                            if (!isSelectedFilter) {
                                filterKey = key
                                loadFirstPage()
                            }
                        }
                    }
                }
            }
        })
        return headerView
    }

    /**
     * Stores the detail for the edit menu entry and shows the no-play notice unless can_comment is
     * 1.
     */
    override fun showPlaybookDetail(res: PlayBookDetailResponse) {
        ctbToolbar.setTitle(res.name)
        playBookDetail = res
        noPlayView?.visibility = if (res.can_comment == 1) {
            View.GONE
        } else {
            View.VISIBLE
        }

    }

    /**
     * Each label is always shown; an empty or null value leaves the label with nothing after it.
     */
    private fun bindCompositeComment(comment: PlayBookCompositeComment) {
        difficultyView?.text = "难度：${if (TextUtils.isEmpty(comment.difficulty)) "" else comment.difficulty}"
        reasoningView?.text = "推理性：${if (TextUtils.isEmpty(comment.reasoning)) "" else comment.reasoning}"
        storyView?.text = "故事性：${if (TextUtils.isEmpty(comment.story)) "" else comment.story}"
        amusementView?.text = "娱乐性：${if (TextUtils.isEmpty(comment.amusement)) "" else comment.amusement}"
    }

    /**
     * Each item destructures as (count, star); stars outside 1 to 5 are ignored, and every bar
     * uses total_cnt as its max.
     */
    override fun showDistribution(res: PlaybookStartDistributionRes) {
        for ((count, star) in res.items) {
            when (star) {
                1 -> animateProgress(progressOne, res.total_cnt, count)
                2 -> animateProgress(progressTwo, res.total_cnt, count)
                3 -> animateProgress(progressThree, res.total_cnt, count)
                4 -> animateProgress(progressFour, res.total_cnt, count)
                5 -> animateProgress(progressFive, res.total_cnt, count)
            }
        }
    }

    /**
     * Sets max first so progress is measured against the total; a bar already showing a value is
     * set directly instead of animated.
     */
    private fun animateProgress(progressBar: ProgressBar?, max: Int, progress: Int) {
        progressBar?.max = max
        //只播放第一次
        if (progress > 0 && progressBar?.progress == 0) {
            val animation = ObjectAnimator.ofInt(progressBar, "progress", 0, progress)
            animation.interpolator = AccelerateDecelerateInterpolator()
            // Integer division, then a 300 ms base: progress 10 of max 40 gives 10 * 300 / 40 =
            // 75, so 375 ms, and a full bar takes 600 ms.
            animation.duration = progress * 300 / max + 300L
            animation.startDelay = 200
            animation.start()
        } else {
            progressBar?.progress = progress
        }
    }

    /**
     * Replaces the list with a fresh first page, refreshes the whole header and sets page to 1 for
     * the next load-more.
     */
    override fun showComments(res: PlaybookCommentResponse) {
        page = 1
        res.info.run {
            // The mark is on a ten-point scale and halved for the five-star bar: "8.6" shows 4.3
            // stars, and an empty mark shows zero stars.
            val mark = if (TextUtils.isEmpty(this.mark)) 0F else this.mark.toFloat()
            starBar?.setStarMark(mark / 2)
            gradeView?.text = this.mark
            commentCountView?.run {
                // Below 50 ratings a fixed notice replaces the formatted count.
                if (count < 50) {
                    text = "评分人数不足"
                } else {
                    text = String.format(resources.getString(R.string.playbook_comment_count), count)
                }
            }
            bindCompositeComment(this)
        }
        // A response without filters keeps the chips already shown, so a filtered reload does not
        // clear them.
        if (res.filters != null) {
            filterAdapter?.setNewData(res.filters)
        }

        refreshLayout.run {
            if (isRefreshing()) {
                finishRefresh()
            }
            checkLoadMore(res.items.size, pageSize - 1)
        }
        // setNewData replaces all rows, which drops any rows appended by earlier load-more calls.
        commentAdapter?.setNewData(res.items)
    }

    /**
     * Adds one page to the end and advances page, so the next loadNextPage requests the one after
     * it.
     */
    override fun appendComments(res: PlaybookCommentResponse) {
        page++
        refreshLayout.run {
            if (isLoading()) {
                finishLoadMore()
            }
            checkLoadMore(res.items.size, pageSize)
        }
        commentAdapter?.addData(res.items)
    }

    /**
     * Handles the result of the comment detail opened with request code 151, either removing the
     * row or updating its follow flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 151 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                val position = data.getIntExtra("position", 0)
                val isFollow = data.getBooleanExtra("isFollow", false)
                val adapter = commentAdapter
                if (data.getBooleanExtra("isDelete", false)) {
                    // Removal uses the data index from the extra, and is skipped when that index
                    // is no longer in the list.
                    if (adapter != null && position < adapter.data.size) {
                        adapter.remove(position)
                    }
                } else {
                    adapter?.run {
                        // The follow refresh adds the header count to turn the data index into an
                        // adapter position.
                        val headerCount = headerLayoutCount
                        this.getItem(position)?.run {
                            this.hasFollow = isFollow
                        }
                        if (position + headerCount <= itemCount) {
                            notifyItemChanged(position + headerCount)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ExceptionReporter.report(e)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_playbook_comment_list
    }

    /**
     * Row index of the last like tap, read back by showLikeResult.
     */
    private var commentIndex = 0
    private var filterAdapter: CommentFilterAdapter? = null
    var commentAdapter: PlayBookDetailActivity.CommentAdapter? = null
        private set
    private var presenter: CommentListContract.CommentListPresenter? = null
    private var commentCountView: TextView? = null
    private var noPlayView: TextView? = null
    private var gradeView: TextView? = null
    private var reasoningView: TextView? = null
    private var amusementView: TextView? = null
    private var difficultyView: TextView? = null
    private var storyView: TextView? = null
    private var starBar: StarBar? = null
    private var progressFive: ProgressBar? = null
    private var progressFour: ProgressBar? = null
    private var progressThree: ProgressBar? = null
    private var progressTwo: ProgressBar? = null
    private var progressOne: ProgressBar? = null
    private var playBookDetail: PlayBookDetailResponse? = null

    /**
     * Next page to request; it is 0 until the first page arrives and showComments sets it to 1.
     */
    private var page: Int = 0
    /**
     * Page size sent with every comment request and used by the load-more checks.
     */
    private val pageSize: Int = 20
    var playbookId: String = ""
        private set
    /**
     * Null until a filter chip is tapped; the current value goes with every comment request.
     */
    private var filterKey: String? = null

    /**
     * The presenter registers itself here, which is why the calls in initData come after its
     * construction.
     */
    override fun onSuccess2(presenter: CommentListContract.CommentListPresenter) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Shows the error's message as a toast; a null exception gives a toast with a null message.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    /**
     * For every loaded comment written by the user whose follow state changed, requests that
     * user's follow item with the comment's index, so one user with several comments triggers
     * several requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(userFollowUpdate: UserFollowUpdate) {
        commentAdapter?.run {
            val count = data.size
            for (i in 0 until count) {
                val item = data[i] as PlaybookComment
                if (item.uid == userFollowUpdate.uid) {
                    presenter?.loadFollowItem(userFollowUpdate.uid, i)
                }
            }
        }
    }

    /**
     * Applies the follow status from the fetched item and redraws the row at index + 1 to skip the
     * header.
     */
    override fun showFollowItem(item: FollowListItem, index: Int) {
        commentAdapter?.run {
            // The check keeps index within data before reading it.
            if (index < data.size) {
                val comment = data[index] as PlaybookComment
                comment.hasFollow = FollowState.hasFollow(item.follow_status)
                notifyItemChanged(index + 1)
            }
        }
    }

    /**
     * Balances the EventBus registration done in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    companion object {
        /**
         * Puts the id under the "playbookId" key, the same key initData reads.
         */
        fun createIntent(context: Context, playbookId: String): Intent {
            val intent = Intent(context, CommentListActivity::class.java)
            intent.putExtra("playbookId", playbookId)
            return intent
        }
    }
}
