/*
 * Declares both halves of the presenter and view pair for a novel comment's second-level replies.
 * Each presenter request has a matching view callback that receives its response, for example
 * loadReplies goes to showReplies and loadReplyDetail goes to showReplyDetail, with position
 * passed through unchanged. The presenter hands itself to the view through onSuccess2 from
 * ResultCallback2. VoidCallback on the presenter side supplies the dispose hook used to cancel
 * outstanding work.
 */
package com.zalranor.detective.module.cases.fiction.commentreply

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplayListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplyRequest
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplyResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse

interface NovelCommentReplyContract {
    /**
     * These are requests issued by the screen. commentId identifies the parent comment, and the
     * paging arguments of loadReplies and loadMoreReplies are forwarded to the same repository
     * query.
     */
    interface CommentReplyPresenter:VoidCallback{

        /**
         * 加载二级评论列表
         */
        fun loadReplies(commentId: String, page: Int, pageSize: Int)

        /**
         * 点赞
         */
        fun likeComment(id: String)

        /**
         * 取消点赞
         */
        fun cancelLike(id: String)

        /**
         * 加载二级评论
         */
        fun loadReplyDetail(commentId: String, replayId: Int,position: Int)

        /**
         * 发表二级评论
         */
        fun sendReply(commentId: String, t: NovelCommentReplyRequest)

        /**
         * 加载更多二级评论
         */
        fun loadMoreReplies(commitId: String, page: Int, pageSize: Int)

        /**
         * 开始倒计时，[mills] 为毫秒
         */
        fun startCountdown(mills: Int)

        /**
         * 加载一级评论item数据
         */
        fun loadComment(id:String,commentId:String,position:Int)

    }
    /**
     * These are the callbacks the presenter calls with each successful result. startCountdown
     * completes through onCountdownFinished rather than through a data callback.
     */
    interface CommentReplyView: ResultCallback2<CommentReplyPresenter> {
        /**
         * 展示二级评论列表结果
         */
        fun showReplies(t: NovelCommentReplayListResponse)

        /**
         * 展示点赞结果
         */
        fun showLikeResult(t: NovelLikeResponse)

        /**
         * 展示取消点赞结果
         */
        fun showUnlikeResult(t: NovelLikeResponse)

        /**
         * 展示二级评论详情
         */
        fun showReplyDetail(t: NovelCommentReplyResponse,position: Int)

        /**
         * 展示二级评论发布结果
         */
        fun showReplySent(t: NovelCommentReplyResponse)

        /**
         * 展示加载更多二级评论结果
         */
        fun showMoreReplies(t: NovelCommentReplayListResponse)

        /**
         * 倒计时结束
         */
        fun onCountdownFinished()

        /**
         * 加载一级评论item数据显示
         */
        fun showComment(response: NovelCommentResponse, position: Int)

    }
}
