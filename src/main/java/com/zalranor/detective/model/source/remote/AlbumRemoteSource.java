/*
 * Forwards every album call (listing, detail, publish, delete, comments, replies and likes) to a
 * proxy built from AlbumApi in the constructor. Each method passes its arguments unchanged to the
 * same-named proxy method and returns that Observable as is. It adds no checks, threading or error
 * handling. Because the class implements the interface it wraps, it can stand in wherever AlbumApi
 * is expected. A new abstract method on AlbumApi will not compile until it is forwarded here.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.AlbumApi;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumCommentbean;
import com.zalranor.detective.model.source.bean.DeleteAlbumReplyBean;
import com.zalranor.detective.model.source.bean.PublishAlbumBean;
import com.zalranor.detective.model.source.bean.PublishAlbumCommentBean;
import com.zalranor.detective.model.source.bean.PublishAlbumReplyBean;
import com.zalranor.detective.model.source.response.AlbumCommentReplyResponse;
import com.zalranor.detective.model.source.response.AlbumCommentResponse;
import com.zalranor.detective.model.source.response.AlbumDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UserAlbumResponse;

import io.reactivex.Observable;

/**
 * 写真
 */
public class AlbumRemoteSource implements AlbumApi {

    /**
     * Assigned only in the constructor and read by every forwarding method below; no shown code
     * reassigns it.
     */
    private AlbumApi api;

    /**
     * Each new instance calls createService again, so whether proxies are shared between instances
     * depends on RetrofitClient.
     */
    public AlbumRemoteSource() {
        api = RetrofitClient.createService(AlbumApi.class);
    }

    @Override
    public Observable<UserAlbumResponse> getUserAlbum(String userId) {
        return api.getUserAlbum(userId);
    }

    @Override
    public Observable<AlbumDetailResponse> getAlbumDetail(String albumId) {
        return api.getAlbumDetail(albumId);
    }

    @Override
    public Observable<BaseResponse> publishAlbum(PublishAlbumBean bean) {
        return api.publishAlbum(bean);
    }

    @Override
    public Observable<BaseResponse> deleteAlbum(DeleteAlbumBean deleteAlbumBean) {
        return api.deleteAlbum(deleteAlbumBean);
    }

    @Override
    public Observable<BaseResponse> publishAlbumComment(PublishAlbumCommentBean publishAlbumCommentBean) {
        return api.publishAlbumComment(publishAlbumCommentBean);
    }

    /**
     * id and bean are forwarded as two separate arguments in this order, so the id does not have
     * to be set inside the bean here.
     */
    @Override
    public Observable<BaseResponse> publishAlbumReply(String id, PublishAlbumReplyBean bean) {
        return api.publishAlbumReply(id, bean);
    }

    /**
     * picId, page and limit pass straight through with no range check; paging rules are
     * whatever the server applies.
     */
    @Override
    public Observable<AlbumCommentResponse> getAlbumComments(int picId, int page, int limit) {
        return api.getAlbumComments(picId, page, limit);
    }

    @Override
    public Observable<BaseResponse> deleteAlbumReply(String replyId, DeleteAlbumReplyBean bean) {
        return api.deleteAlbumReply(replyId, bean);
    }

    /**
     * picId is a String here but an int in getAlbumComments, so callers need it in both forms,
     * converting as required.
     */
    @Override
    public Observable<BaseResponse> deleteAlbumComment(String picId, DeleteAlbumCommentbean bean) {
        return api.deleteAlbumComment(picId, bean);
    }

    @Override
    public Observable<AlbumCommentReplyResponse> getAlbumCommentReplies(String commentId) {
        return api.getAlbumCommentReplies(commentId);
    }

    @Override
    public Observable<BaseResponse> likeAlbumPic(AlbumLikeBean bean) {
        return api.likeAlbumPic(bean);
    }
}
