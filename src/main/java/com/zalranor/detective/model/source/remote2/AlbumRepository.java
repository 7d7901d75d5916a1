/*
 * Gives album screens one shared repository that passes every album call straight to an
 * AlbumRemoteSource. The calls cover user albums, detail, publishing and deleting, comments,
 * replies and likes. getInstance creates the single instance lazily under a class lock, then sets
 * the remote source on every call, so the source passed last serves all holders. Nothing is cached
 * or transformed; each method returns the source's Observable.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.AlbumApi;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumCommentbean;
import com.zalranor.detective.model.source.bean.DeleteAlbumReplyBean;
import com.zalranor.detective.model.source.bean.PublishAlbumBean;
import com.zalranor.detective.model.source.bean.PublishAlbumCommentBean;
import com.zalranor.detective.model.source.bean.PublishAlbumReplyBean;
import com.zalranor.detective.model.source.remote.AlbumRemoteSource;
import com.zalranor.detective.model.source.response.AlbumCommentReplyResponse;
import com.zalranor.detective.model.source.response.AlbumCommentResponse;
import com.zalranor.detective.model.source.response.AlbumDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UserAlbumResponse;

import io.reactivex.Observable;

/**
 * Repository
 */
public class AlbumRepository implements AlbumApi {
    /**
     * Starts null and is assigned at most once, inside the locked block of getInstance.
     */
    private static AlbumRepository instance = null;

    /**
     * The null check is repeated under the lock, so two threads racing on first use still create
     * only one repository. The assignment after the check runs on every call: getInstance(a) then
     * getInstance(b) leaves both callers using b.
     */
    public static AlbumRepository getInstance(AlbumRemoteSource remote) {
        if (instance == null) {
            synchronized (AlbumRepository.class) {
                if (instance == null) {
                    instance = new AlbumRepository();
                }
            }
        }
        instance.remote = remote;
        return instance;
    }

    /**
     * An instance field, unlike the static source fields of the other repositories. It is set only
     * through getInstance because the constructor is private; passing null there makes every album
     * call throw NullPointerException.
     */
    private AlbumRemoteSource remote;

    /**
     * Private, so getInstance is the only way to obtain the repository.
     */
    private AlbumRepository() {
    }

    @Override
    public Observable<UserAlbumResponse> getUserAlbum(String userId) {
        return remote.getUserAlbum(userId);
    }

    @Override
    public Observable<AlbumDetailResponse> getAlbumDetail(String albumId) {
        return remote.getAlbumDetail(albumId);
    }

    @Override
    public Observable<BaseResponse> publishAlbum(PublishAlbumBean bean) {
        return remote.publishAlbum(bean);
    }

    @Override
    public Observable<BaseResponse> deleteAlbum(DeleteAlbumBean bean) {
        return remote.deleteAlbum(bean);
    }

    @Override
    public Observable<BaseResponse> publishAlbumComment(PublishAlbumCommentBean bean) {
        return remote.publishAlbumComment(bean);
    }

    @Override
    public Observable<BaseResponse> publishAlbumReply(String commentId, PublishAlbumReplyBean bean) {
        // commentId travels apart from the bean; both are forwarded in this order.
        return remote.publishAlbumReply(commentId, bean);
    }

    /**
     * pictureId, page and limit are ints, while the delete methods below take their ids as
     * Strings.
     */
    @Override
    public Observable<AlbumCommentResponse> getAlbumComments(int pictureId, int page, int limit) {
        return remote.getAlbumComments(pictureId, page, limit);
    }

    /**
     * replyId is sent separately from the bean, in the order shown, as with deleteAlbumComment
     * below.
     */
    @Override
    public Observable<BaseResponse> deleteAlbumReply(String replyId, DeleteAlbumReplyBean bean) {
        return remote.deleteAlbumReply(replyId, bean);
    }

    @Override
    public Observable<BaseResponse> deleteAlbumComment(String picId, DeleteAlbumCommentbean bean) {
        return remote.deleteAlbumComment(picId, bean);
    }

    @Override
    public Observable<AlbumCommentReplyResponse> getAlbumCommentReplies(String commentId) {
        return remote.getAlbumCommentReplies(commentId);
    }

    @Override
    public Observable<BaseResponse> likeAlbumPic(AlbumLikeBean bean) {
        return remote.likeAlbumPic(bean);
    }
}
