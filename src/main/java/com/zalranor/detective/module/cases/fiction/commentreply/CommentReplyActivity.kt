/*
 * Shows one top-level novel comment with a paged list of its replies. The user can like the
 * comment, reply to it or to a reply, and open repliers' profiles. Requests go through the
 * presenter, which calls back the show methods; each one updates the held comment and redraws the
 * counts through showCounts. The comment and its list position arrive in the intent built by
 * createIntent. On leaving the page, the updated reply count, like state and like count go back as
 * the activity result.
 */
package com.zalranor.detective.module.cases.fiction.commentreply

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.fiction.NovelCommentListItem
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplayListItem
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplayListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplyRequest
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplyResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

/**
 * 小说评论的二级评论页：上方是一级评论，下方是它的回复；返回时把点赞和回复数交回小说详情页。
 */
class CommentReplyActivity : BaseActivity(), NovelCommentReplyContract.CommentReplyView {

    /**
     * Both extras are read back in initData; position is not used here except to be returned in
     * the result.
     */
    companion object navigator {
        fun createIntent(context: Context, comment: NovelCommentListItem, position: Int) =
            Intent(context, CommentReplyActivity::class.java).apply {
                putExtra("comment", comment)
                putExtra("position", position)
            }
    }

    /**
     * Filled only by setPresenter; until then every presenter?. call is skipped.
     */
    private var presenter: NovelCommentReplyContract.CommentReplyPresenter? = null
    private var comment: NovelCommentListItem? = null
    private var position = 0
    /**
     * The last page shown: it is reset to 1 on a full load and raised by one only when a further
     * page arrives.
     */
    private var page = 1
    /**
     * A page smaller than this ends load-more: 7 replies on the first page calls loadMoreEnd,
     * while exactly 20 leaves it open.
     */
    private val pageSize = 20
    private val replyAdapter = NovelCommentReplyAdapter(R.layout.item_playbook_comment_reply)

    override fun getPresenter() = presenter

    override fun getLayoutId() = R.layout.activity_novel_comment_reply

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctb_toolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }
        })
        val repliesView = findViewById<RecyclerView>(R.id.rv_replies)
        repliesView.layoutManager = LinearLayoutManager(this)
        replyAdapter.bindToRecyclerView(repliesView)
        replyAdapter.setOnLoadMoreListener({
            // Asks for page + 1 without advancing page; page moves only in showMoreReplies, so
            // after a failed request the next attempt asks for the same page again.
            comment?.let { presenter?.loadMoreReplies(it.id.toString(), page + 1, pageSize) }
        }, repliesView)
        // A tap on a reply answers that reply; a tap on its avatar or name opens the replier's profile.
        replyAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as NovelCommentReplayListItem?)?.let { showReplyEditor(it.id.toString(), it.nickname) }
        }
        // Only a reply's avatar and name react; clicks on other child views fall through the when.
        replyAdapter.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = adapter?.getItem(position) as NovelCommentReplayListItem? ?: return
                when (view?.id) {
                    R.id.iv_replay_avatar, R.id.tv_reply_nick_name ->
                        startActivity(UserProfileActivity.createIntent(this@CommentReplyActivity, item.uid.toString()))
                }
            }
        }
        // One listener serves the four header views wired below, and it returns early if no
        // comment is held.
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                val item = comment ?: return
                when (view?.id) {
                    // Toggles by the held is_like, so the request sent depends on the last like
                    // state this page knows.
                    R.id.tv_like -> if (item.is_like == 1) presenter?.cancelLike(item.id.toString()) else presenter?.likeComment(item.id.toString())
                    R.id.tv_reply_input -> showReplyEditor("", item.user?.nickname)
                    R.id.iv_avatar, R.id.tv_nick_name -> item.user?.let {
                        startActivity(UserProfileActivity.createIntent(this@CommentReplyActivity, it.id.toString()))
                    }
                }
            }
        }
        listOf(R.id.tv_like, R.id.tv_reply_input, R.id.iv_avatar, R.id.tv_nick_name).forEach { findViewById<View>(it).setOnClickListener(clickListener) }
    }

    override fun initData() {
        // The new presenter is not kept in this line; the presenter field is set only when
        // setPresenter is called.
        NovelCommentReplyPresenter(this)
        comment = intent.getParcelableExtra("comment")
        position = intent.getIntExtra("position", 0)
        // Without a comment there is nothing to show, so the page closes; finish() returns Unit,
        // which lets it serve as the return value.
        val item = comment ?: return finish()
        ImageLoader.loadCircleUrlWithPlaceholder(findViewById<ImageView>(R.id.iv_avatar),
            ImageUrlUtils.withSize(item.user?.avatar, 200, 200), R.drawable.ic_default_oval_avatar)
        findViewById<TextView>(R.id.tv_nick_name).text = item.user?.nickname
        findViewById<TextView>(R.id.tv_content).text = item.comment
        findViewById<TextView>(R.id.tv_time).text = item.created_at
        showCounts()
        // Loads page 1 with the same page size that load-more uses.
        presenter?.loadReplies(item.id.toString(), page, pageSize)
    }

    /**
     * Redraws the like count, liked state and reply count from the held comment, so every result
     * handler updates the comment first and then calls this.
     */
    private fun showCounts() {
        comment?.let {
            findViewById<TextView>(R.id.tv_like).text = it.like_cnt.toString()
            findViewById<TextView>(R.id.tv_like).isSelected = it.is_like == 1
            findViewById<TextView>(R.id.tv_total_comment).text = getString(R.string.reply_num, it.reply_cnt.toString())
        }
    }

    /**
     * An empty replyId answers the comment itself.
     */
    private fun showReplyEditor(replyId: String, nickname: String?) {
        // A null nickname leaves the title as just the prefix, and the editor config refuses empty
        // submissions.
        val config = FloatEditorConfig.Builder()
            .setTitle("回复 ${nickname ?: ""}")
            .setHint(getString(R.string.please_input_reply_content))
            .setSubmitText(getString(R.string.reply))
            .setAllowEmptySubmit(false)
            .build()
        FloatEditorDialog.start(this, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                // Replies are posted under the top comment's id here; replyId alone says whether a
                // reply is being answered.
                comment?.let { presenter?.sendReply(it.id.toString(), NovelCommentReplyRequest(content, replyId)) }
            }
        })
    }

    /**
     * A full load replaces the list and resets page, so a reload after posting starts paging from
     * the top again.
     */
    override fun showReplies(t: NovelCommentReplayListResponse) {
        page = 1
        replyAdapter.setNewData(t.items)
        if (t.items.size < pageSize) replyAdapter.loadMoreEnd()
    }

    override fun showMoreReplies(t: NovelCommentReplayListResponse) {
        page++
        replyAdapter.addData(t.items)
        // A full page keeps load-more open with loadMoreComplete, and a short page ends it.
        if (t.items.size < pageSize) replyAdapter.loadMoreEnd() else replyAdapter.loadMoreComplete()
    }

    override fun showLikeResult(t: NovelLikeResponse) {
        // The server's like_cnt replaces the local count rather than adding one to it.
        comment?.apply { is_like = 1; like_cnt = t.like_cnt }
        showCounts()
    }

    override fun showUnlikeResult(t: NovelLikeResponse) {
        comment?.apply { is_like = 0; like_cnt = t.like_cnt }
        showCounts()
    }

    override fun showReplySent(t: NovelCommentReplyResponse) {
        comment?.let {
            // Takes the reply count from the response, then fetches the first page again.
            it.reply_cnt = t.reply_cnt
            showCounts()
            presenter?.loadReplies(it.id.toString(), 1, pageSize)
        }
    }

    override fun showReplyDetail(t: NovelCommentReplyResponse, position: Int) {
        // position is not used; only the reply count changes.
        comment?.reply_cnt = t.reply_cnt
        showCounts()
    }

    override fun showComment(response: NovelCommentResponse, position: Int) {
        // comment_cnt from this response is taken as the reply count of the held comment.
        comment?.reply_cnt = response.comment_cnt
        showCounts()
    }

    override fun onCountdownFinished() {
    }

    /**
     * The toolbar back button routes here too, so both ways out return the result; with no comment
     * held, the page finishes without setting one.
     */
    override fun onBackPressed() {
        comment?.let {
            setResult(Activity.RESULT_OK, Intent().apply {
                // position is returned unchanged from the intent that opened the page.
                putExtra("position", position)
                putExtra("commentCnt", it.reply_cnt)
                putExtra("isLike", it.is_like)
                putExtra("likeCnt", it.like_cnt)
            })
        }
        finish()
    }

    override fun setPresenter(presenter: NovelCommentReplyContract.CommentReplyPresenter) {
        this.presenter = presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        // Only shows a toast; no count or list state is rolled back.
        ToastUtils.showToast(exception?.message)
    }
}
