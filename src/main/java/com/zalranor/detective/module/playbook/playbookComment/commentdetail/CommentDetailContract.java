/*
 * Declares how the comment detail screen and its presenter talk: the presenter side lists the
 * requests the screen can start, and the view side lists the callbacks their results arrive in.
 * The view receives the presenter through onSuccess2, inherited from ResultCallback2, which
 * CommentDetailPresenterImpl calls in its constructor.
 */
package com.zalranor.detective.module.playbook.playbookComment.commentdetail;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.CommentMarkBean;
import com.zalranor.detective.model.source.bean.CommentReplyBean;
import com.zalranor.detective.model.source.bean.DeleteReplyBean;
import com.zalranor.detective.model.source.bean.ReportReplyBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CommentDetailResponse;
import com.zalranor.detective.model.source.response.CommentReplyResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

public interface CommentDetailContract {

    interface CommentDetailView extends ResultCallback2<CommentDetailPresenter> {
        // 加载留言详情
        void showCommentDetail(CommentDetailResponse model);

        // 加载评论回复
        void showCommentReplies(CommentReplyResponse model);

        /**
         * Takes the same response type as showCommentReplies; the two differ only in which request
         * they answer, loadCommentReplies or loadMoreReplies.
         */
        void showMoreReplies(CommentReplyResponse model);

        /**
         * Receives the raw response of reportReply, so the view must read the outcome itself.
         */
        void showActionResult(BaseResponse model);

        void onLiked();

        void showReplyItem(CommentReplyResponse.ItemsResponse itemsResponse);

        /**
         * The id comes from the DeleteReplyBean's reply_id, not from the replyId string passed to
         * deleteReply.
         */
        void onReplyRemoved(int replyId);

        /**
         * Gets back the same comment id that was passed to markComment, not data from the
         * response.
         */
        void onCommentMarked(String commentId);

        void showFollowState(FollowStateResponse followStateResponse);

        void onHotCommentApplied();

        void onCommentDeleted();

        void showPlayBookDetail(PlayBookDetailResponse playBookDetailResponse);

        /**
         * Called with only the first entry of the follow list, and not at all when that list is
         * empty.
         */
        void showFollowItem(FollowListItem followListItem);

        void showUserDetail(UserDetailInfoResponse resp);

        /**
         * Fires once the delay given to waitThenFinish has passed.
         */
        void onDelayFinished();
    }

    /**
     * Requests the detail screen can make; dispose, from VoidCallback, disposes them all.
     */
    interface CommentDetailPresenter extends VoidCallback {

        void loadCommentDetail(String commentId);

        void markComment(String commentId, CommentMarkBean commentMarkBean);

        void loadCommentReplies(String commentId, int page, int pagesize);

        void loadUserDetail(String uid);

        /**
         * 加载更更多回复
         * @param commentId
         * @param page
         * @param pageSize
         */
        void loadMoreReplies(String commentId, int page, int pageSize);

        /**
         * 删除
         *
         * @param commentId
         */
        void deleteComment(String commentId);

        /**
         * The delay is in milliseconds.
         */
        void waitThenFinish(int delay);

        /**
         * The result of the follow arrives in showFollowState.
         */
        void followUser(String userId);

        /**
         * 点赞剧本评论
         *
         * @param playbookId
         * @param commentId
         */
        void likeComment(String playbookId, String commentId);

        /**
         * 回复评论
         *
         * @param commentId
         */
        void replyComment(String commentId, CommentReplyBean commentReplyBean);

        /**
         * replyId addresses the request, while the removal callback reports the id held in the
         * bean.
         */
        void deleteReply(String replyId, DeleteReplyBean bean);

        void reportReply(ReportReplyBean reportReplyBean);

        void loadPlayBookDetail(String playbookId);

        void loadFollowList(String userId);

        /**
         * 申请热评
         *
         * @param commentId
         */
        void applyHotComment(String commentId);
    }
}
