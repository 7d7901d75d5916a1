/*
 * Defines the two-sided contract between the playbook comment list screen and its presenter. The
 * presenter interface takes load and action requests, and the view interface receives each result
 * back. Position arguments are carried through unchanged, so the view can update the row that
 * started the call. The view extends a callback that receives the presenter, and the presenter
 * extends a callback whose dispose the implementation uses to cancel pending work.
 */
package com.zalranor.detective.module.playbook.commentlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.CommentMarkBean
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.PlaybookCommentResponse
import com.zalranor.detective.model.source.response.PlaybookStartDistributionRes

interface CommentListContract {
    interface CommentListView : ResultCallback2<CommentListPresenter> {
        fun showFollowState(response: FollowStateResponse, position: Int)
        /**
         * Receives the first, merged load, which replaces the list; appendComments receives the
         * later pages that loadCommentsPage fetches.
         */
        fun showComments(response: PlaybookCommentResponse)
        fun appendComments(response: PlaybookCommentResponse)

        fun showHotCommentApplied(position: Int)

        //是否点赞成功
        fun showLikeResult(like: Boolean, success: Boolean)

        fun onCommentDeleted()

        fun showMarkResult(commentId: String)
        fun showPlaybookDetail(response: PlayBookDetailResponse)
        fun showDistribution(response: PlaybookStartDistributionRes)

        fun showFollowItem(item: FollowListItem, position: Int)
    }

    interface CommentListPresenter : VoidCallback {
        fun followUser(uid: String, position: Int)
        fun loadComments(playBookId: String, page: Int, size: Int, sort: String?)
        /**
         * Unlike loadComments, this passes page to the request and drops the current user's own
         * comments before the result reaches appendComments.
         */
        fun loadCommentsPage(playbookId: String, page: Int, size: Int, sort: String?)

        fun likeComment(playbookId: String, commentId: String, like: Boolean)
        fun deleteComment(commentId: String)
        fun markComment(commentId: String, bean: CommentMarkBean)
        fun loadPlaybookDetail(playbookId: String)
        fun loadDistribution(playbookId: String)

        fun applyHotComment(commentId: String, position: Int)
        fun loadFollowItem(uid: String, position: Int)
    }
}
