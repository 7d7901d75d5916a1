/*
 * Adapts playbook comments, comment replies and room comments to a CommentRemoteSource held in a
 * static field. getInstance creates one shared instance with double-checked locking. On every call
 * it also replaces the remote source, so all methods then delegate to whichever one was supplied
 * last. Every method, including the four-argument getPlaybookComments overload, hands its
 * arguments straight to the remote method and returns the remote Observable as it is, with no
 * scheduler, caching or mapping added here. getInstance must run before any other call, or service
 * is still null and the call throws NullPointerException.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.CommentApi;
import com.zalranor.detective.model.source.bean.CommentMarkBean;
import com.zalranor.detective.model.source.bean.CommentReplyBean;
import com.zalranor.detective.model.source.bean.DeleteReplyBean;
import com.zalranor.detective.model.source.bean.GameCommentBean;
import com.zalranor.detective.model.source.bean.ReportReplyBean;
import com.zalranor.detective.model.source.bean.UpdateCommentBean;
import com.zalranor.detective.model.source.remote.CommentRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CommentContentResponse;
import com.zalranor.detective.model.source.response.CommentDetailResponse;
import com.zalranor.detective.model.source.response.CommentReplyResponse;
import com.zalranor.detective.model.source.response.GameCommentResponse;
import com.zalranor.detective.model.source.response.PlayBookCommentResultResponse;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;

import io.reactivex.Observable;

public class CommentDataSource implements CommentApi {
    /**
     * volatile makes the fully built instance visible to threads that pass the unlocked null check
     * in getInstance without taking the lock.
     */
    private static volatile CommentDataSource instance = null;
    /**
     * Static and reassigned by every getInstance call, so callers that passed different remote
     * sources all end up sharing the last one passed.
     */
    private static CommentRemoteSource service;

    private CommentDataSource() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second, under the class
     * lock, stops two threads that both saw null from each creating an instance. The assignment to
     * service sits outside both checks, so it runs on every call, even when the instance already
     * existed.
     */
    public static CommentDataSource getInstance(CommentRemoteSource remoteDataSource) {
        if (instance == null) {
            synchronized (CommentDataSource.class) {
                if (instance == null) {
                    instance = new CommentDataSource();
                }
            }
        }
        service = remoteDataSource;
        return instance;
    }

    /**
     * This overload is not part of CommentApi. It forwards to the five-argument form with an empty
     * sort string, which is sent unchanged. Null is never sent.
     */
    public Observable<PlaybookCommentResponse> getPlaybookComments(String playbookId, int isSelf, int page, int limit) {
        return getPlaybookComments(playbookId, isSelf, page, limit, "");
    }

    @Override
    public Observable<PlaybookCommentResponse> getPlaybookComments(String playbookId, int isSelf, int page, int limit, String sort) {
        // All arguments, including sort, are forwarded as given. Paging values are not
        // validated here.
        return service.getPlaybookComments(playbookId, isSelf, page, limit, sort);
    }

    @Override
    public Observable<PlayBookCommentResultResponse> updatePlaybookComment(UpdateCommentBean bean) {
        // updatePlaybookComment and replacePlaybookComment take the same UpdateCommentBean and
        // return the same PlayBookCommentResultResponse, so choosing between them only changes
        // which remote method is called.
        return service.updatePlaybookComment(bean);
    }

    @Override
    public Observable<CommentContentResponse> getUserCommentDetail(String playbookId) {
        return service.getUserCommentDetail(playbookId);
    }

    @Override
    public Observable<PlayBookCommentResultResponse> replacePlaybookComment(UpdateCommentBean bean) {
        return service.replacePlaybookComment(bean);
    }

    @Override
    public Observable<CommentDetailResponse> getCommentDetail(String commentId) {
        return service.getCommentDetail(commentId);
    }

    @Override
    public Observable<CommentReplyResponse> getCommentReplies(String commentId, int page, int pageSize) {
        return service.getCommentReplies(commentId, page, pageSize);
    }

    @Override
    public Observable<BaseResponse> deleteCommentReply(String commentId, DeleteReplyBean bean) {
        // The reply to delete is identified by the bean, and commentId picks the comment it
        // belongs to.
        return service.deleteCommentReply(commentId, bean);
    }

    @Override
    public Observable<BaseResponse> deletePlaybookComment(String commentId) {
        return service.deletePlaybookComment(commentId);
    }

    @Override
    public Observable<CommentReplyResponse.ItemsResponse> replyComment(String commentId, CommentReplyBean bean) {
        // Unlike the other write calls here, which yield BaseResponse, this returns
        // CommentReplyResponse.ItemsResponse, a type nested in the CommentReplyResponse that
        // getCommentReplies returns.
        return service.replyComment(commentId, bean);
    }

    @Override
    public Observable<BaseResponse> reportReply(ReportReplyBean bean) {
        return service.reportReply(bean);
    }

    @Override
    public Observable<GameCommentResponse> getRoomComments(String roomId) {
        return service.getRoomComments(roomId);
    }

    @Override
    public Observable<BaseResponse> postRoomComment(GameCommentBean commentBean) {
        return service.postRoomComment(commentBean);
    }

    @Override
    public Observable<BaseResponse> markComment(String commentId, CommentMarkBean commentMarkBean) {
        // The commentId is used as the path key here, not a playbookId.
        return service.markComment(commentId, commentMarkBean);
    }

    @Override
    public Observable<BaseResponse> markCommentHighQuality(String commentId) {
        return service.markCommentHighQuality(commentId);
    }
}
