/*
 * Defines both sides of the reply screen. The presenter takes comment, reply and dynamic IDs and
 * starts requests. The view gets one callback per successful result and receives its presenter
 * through ResultCallback2.
 */
package com.zalranor.detective.module.plaza.replycomment

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

interface ReplyCommentContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showReplies(response: DynamicTopicResponse.CommentReplyListResponse)
        fun setLiked(like: Boolean)
        /**
         * position is whatever the caller passed to deleteReply, handed back unchanged.
         */
        fun onReplyRemoved(position: Int)
        fun onCommentLiked()
        fun onCommentUnliked()
        fun onReplySent()
    }

    interface Presenter : VoidCallback {
        fun likeDynamic(id: Int)
        fun deleteReply(replyId: Int, position: Int)
        fun likeComment(commentId: Int)
        fun unlikeComment(commentId: Int)
        fun sendReply(commentId: Int, map: Map<String, Any>)
        fun unlikeDynamic(dynamicId: Int)
        fun loadReplyList(commentId: Int, page: Int)
    }
}
