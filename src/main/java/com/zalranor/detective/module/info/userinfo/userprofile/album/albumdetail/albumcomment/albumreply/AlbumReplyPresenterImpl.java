/*
 * Runs the view's four reply requests through AlbumRepository. Each request goes through
 * RxSchedulers.ioToMainThread and is subscribed with a BaseObserver built on the view. On success,
 * each emitted object is cast to its response type and handed to the matching view callback. Every
 * subscription's Disposable goes into one DisposableHolder, so dispose() can release all requests
 * together. The constructor must run before any request, since it is what gives the view its
 * presenter.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.albumcomment.albumreply;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumReplyBean;
import com.zalranor.detective.model.source.bean.PublishAlbumReplyBean;
import com.zalranor.detective.model.source.remote.AlbumRemoteSource;
import com.zalranor.detective.model.source.remote2.AlbumRepository;
import com.zalranor.detective.model.source.response.AlbumCommentReplyResponse;
import com.zalranor.detective.model.source.response.BaseResponse;

public class AlbumReplyPresenterImpl implements AlbumReplyContract.AlbumReplyPresenter {
    private AlbumReplyContract.AlbumReplyView view;
    private DisposableHolder disposables;
    private AlbumRepository repository;

    /**
     * The view receives this presenter before disposables and repository are assigned, so a
     * presenter call made inside onSuccess2 would find them null.
     */
    public AlbumReplyPresenterImpl(AlbumReplyContract.AlbumReplyView videoView) {
        view = videoView;
        view.onSuccess2(this);
        disposables = new DisposableHolder();
        repository = AlbumRepository.getInstance(new AlbumRemoteSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadReplies(int commentId) {
        // The int id is sent as a string. The emitted object is cast to AlbumCommentReplyResponse,
        // so any other type would throw in onNext.
        repository.getAlbumCommentReplies(String.valueOf(commentId))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleReplies((AlbumCommentReplyResponse) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // The base observer is told first, then the Disposable is kept for
                        // dispose().
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleReplies(AlbumCommentReplyResponse replyResponse) {
                        view.onRepliesLoaded(replyResponse);
                    }
                });
    }

    @Override
    public void publishReply(int commentId, PublishAlbumReplyBean albumReplyBean) {
        repository.publishAlbumReply(String.valueOf(commentId), albumReplyBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handlePublish((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handlePublish(BaseResponse baseResponse) {
                        // The response is passed on unchanged; the view reloads the list to show
                        // the new reply.
                        view.onPublishSuccess(baseResponse);
                    }
                });
    }

    @Override
    public void likeReply(AlbumLikeBean likeBean) {
        // The like request goes through likeAlbumPic with the bean exactly as the view built it.
        repository.likeAlbumPic(likeBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleLike((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleLike(BaseResponse baseResponse) {
                        // The view gets the request bean rather than the response, so it matches
                        // rows by the bean's reply id.
                        view.onLikeSuccess(likeBean);
                    }
                });
    }

    @Override
    public void deleteReply(int commentId, DeleteAlbumReplyBean albumReplyBean) {
        repository.deleteAlbumReply(String.valueOf(commentId), albumReplyBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleDelete((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleDelete(BaseResponse baseResponse) {
                        // Likewise passes the request bean back, though the view reloads the list
                        // instead of using it.
                        view.onDeleteSuccess(albumReplyBean);
                    }
                });
    }

}
