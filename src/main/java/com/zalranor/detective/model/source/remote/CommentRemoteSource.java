/*
 * Sends comment requests for playbooks, comment replies and game rooms to a CommentApi service
 * object, and is itself a CommentApi, so it can stand wherever that interface is expected. One
 * service instance is made by RetrofitClient.createService when a CommentRemoteSource is
 * constructed, and every method of that instance shares it. The methods keep no other state, so
 * they need no set call order.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.CommentApi;
import com.zalranor.detective.model.source.bean.CommentMarkBean;
import com.zalranor.detective.model.source.bean.CommentReplyBean;
import com.zalranor.detective.model.source.bean.DeleteReplyBean;
import com.zalranor.detective.model.source.bean.GameCommentBean;
import com.zalranor.detective.model.source.bean.ReportReplyBean;
import com.zalranor.detective.model.source.bean.UpdateCommentBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CommentContentResponse;
import com.zalranor.detective.model.source.response.CommentDetailResponse;
import com.zalranor.detective.model.source.response.CommentReplyResponse;
import com.zalranor.detective.model.source.response.GameCommentResponse;
import com.zalranor.detective.model.source.response.PlayBookCommentResultResponse;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;

import io.reactivex.Observable;

/**
 * Each method forwards to the CommentApi proxy with its arguments and bodies unchanged. Nothing is
 * validated or cached, and errors come back only through the returned Observable.
 */
public class CommentRemoteSource implements CommentApi {

    /**
     * Assigned in the field initializer, before any method can run, so no method needs a null
     * check. Each new CommentRemoteSource makes its own createService call.
     */
    private CommentApi api = RetrofitClient.createService(CommentApi.class);

    @Override
    public Observable<PlaybookCommentResponse> getPlaybookComments(String playbookId, int isSelf, int page, int pageSize, String sort) {
        // isSelf is an int flag and sort a String, both handed on as given. A page of 0 or a
        // negative pageSize is not rejected here and reaches the service as is.
        return api.getPlaybookComments(playbookId, isSelf, page, pageSize, sort);
    }

    @Override
    public Observable<PlayBookCommentResultResponse> updatePlaybookComment(UpdateCommentBean updateCommentBean) {
        // Takes the same UpdateCommentBean and returns the same response type as
        // replacePlaybookComment. Only the api method called differs, so mixing the two up still
        // compiles but sends the bean to the other operation.
        return api.updatePlaybookComment(updateCommentBean);
    }

    @Override
    public Observable<CommentContentResponse> getUserCommentDetail(String playbookId) {
        // Keyed by playbookId, not by a comment id like getCommentDetail. It returns
        // CommentContentResponse rather than CommentDetailResponse.
        return api.getUserCommentDetail(playbookId);
    }

    @Override
    public Observable<PlayBookCommentResultResponse> replacePlaybookComment(UpdateCommentBean updateCommentBean) {
        return api.replacePlaybookComment(updateCommentBean);
    }

    @Override
    public Observable<CommentDetailResponse> getCommentDetail(String commentId) {
        // The commentId is the only key. The reply list for the same comment comes from
        // getCommentReplies.
        return api.getCommentDetail(commentId);
    }

    @Override
    public Observable<CommentReplyResponse> getCommentReplies(String commentId, int page, int pageSize) {
        // Paging here is by page and pageSize.
        return api.getCommentReplies(commentId, page, pageSize);
    }

    @Override
    public Observable<BaseResponse> deleteCommentReply(String commentId, DeleteReplyBean req) {
        // commentId is passed as its own argument next to the DeleteReplyBean. The bean is sent in
        // addition to it and does not replace it.
        return api.deleteCommentReply(commentId, req);
    }

    @Override
    public Observable<BaseResponse> deletePlaybookComment(String commentId) {
        // Needs only the commentId and sends no body, unlike deleteCommentReply.
        return api.deletePlaybookComment(commentId);
    }

    @Override
    public Observable<CommentReplyResponse.ItemsResponse> replyComment(String commentId, CommentReplyBean req) {
        // Returns the nested CommentReplyResponse.ItemsResponse type, not BaseResponse like the
        // other write methods in this class.
        return api.replyComment(commentId, req);
    }

    @Override
    public Observable<BaseResponse> reportReply(ReportReplyBean req) {
        // Takes no commentId argument, so whatever identifies the reply must already be inside the
        // ReportReplyBean.
        return api.reportReply(req);
    }

    @Override
    public Observable<GameCommentResponse> getRoomComments(String roomId) {
        // Keyed by roomId, not by a playbook. The results come back as a GameCommentResponse.
        return api.getRoomComments(roomId);
    }

    @Override
    public Observable<BaseResponse> postRoomComment(GameCommentBean addGameCommentBean) {
        // postRoomComment sends the whole GameCommentBean as given, and the caller fills in any
        // room id it needs.
        return api.postRoomComment(addGameCommentBean);
    }

    @Override
    public Observable<BaseResponse> markComment(String commentId, CommentMarkBean commentMarkBean) {
        // The comment is marked by commentId. markCommentHighQuality instead takes a cid.
        return api.markComment(commentId, commentMarkBean);
    }

    @Override
    public Observable<BaseResponse> markCommentHighQuality(String cid) {
        // Only the cid is sent, with no body, unlike markComment, which also carries a
        // CommentMarkBean.
        return api.markCommentHighQuality(cid);
    }

}
