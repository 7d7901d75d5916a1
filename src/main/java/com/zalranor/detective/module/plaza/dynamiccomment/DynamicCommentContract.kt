/*
 * Pairs a presenter and a view for the comment list under one post. The presenter takes like,
 * unlike, load, publish and delete requests keyed by post or comment id. The view receives the
 * post's like state, pages of comments and deletions. The comment-level calls carry a list
 * position next to the id, and the matching view callbacks take a position, so a result can be
 * applied to a single row.
 */
package com.zalranor.detective.module.plaza.dynamiccomment

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

interface DynamicCommentContract {

    interface DynamicCommentPresenter : VoidCallback {

        fun likeDynamic(postId: Int)

        /**
         * The fragment passes 1 as sortBy for the hot order and 0 for the newest-first order.
         */
        fun loadComments(postId: Int, page: Int, pageSize: Int,sortBy:Int)

        fun unlikeDynamic(postId: Int)

        fun likeComment(commentId: Int, position: Int)

        fun unlikeComment(commentId: Int, position: Int)

        fun publishComment(postId: Int, body: Map<String, Any>)
        fun deleteComment(commentId: Int, position: Int)

    }

    interface DynamicCommentView : ResultCallback2<DynamicCommentPresenter> {

        fun setDynamicLiked(liked: Boolean)

        fun updateLikeState(liked: Boolean, position: Int)

        fun showComments(dynamicCommentResponse: DynamicTopicResponse.DynamicCommentResponse)

        fun showMoreComments(dynamicCommentResponse: DynamicTopicResponse.DynamicCommentResponse)
        fun onCommentDeleted(position: Int)
    }

}
