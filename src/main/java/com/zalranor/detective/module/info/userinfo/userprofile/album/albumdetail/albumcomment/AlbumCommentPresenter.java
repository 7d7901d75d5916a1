/*
 * Carries out the comment dialog's requests against the shared AlbumRepository and reports each
 * result to the view through ioToMainThread. Each method subscribes one observer, which adds its
 * Disposable to the shared holder and forwards the result to a single view callback. A new comment
 * and a reply both end in onCommentPublished. The like and delete callbacks send back the request
 * bean rather than the response.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.albumcomment;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumCommentbean;
import com.zalranor.detective.model.source.bean.PublishAlbumCommentBean;
import com.zalranor.detective.model.source.bean.PublishAlbumReplyBean;
import com.zalranor.detective.model.source.remote.AlbumRemoteSource;
import com.zalranor.detective.model.source.remote2.AlbumRepository;
import com.zalranor.detective.model.source.response.AlbumCommentResponse;
import com.zalranor.detective.model.source.response.AlbumDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;

import io.reactivex.disposables.Disposable;

/**
 * Presenter for the comment dialog; every request is added to one holder so dispose cancels
 * them together.
 */
public class AlbumCommentPresenter implements AlbumCommentContract.AlbumCommentContractPresenter {
    private AlbumCommentContract.AlbumCommentContractView view;
    private DisposableHolder disposables;
    private AlbumRepository repository;

    public AlbumCommentPresenter(AlbumCommentContract.AlbumCommentContractView view) {
        this.view = view;
        // This runs before disposables and repository are assigned, so a request started inside
        // onSuccess2 would find both null.
        this.view.onSuccess2(this);
        disposables = new DisposableHolder();
        repository = AlbumRepository.getInstance(new AlbumRemoteSource());
    }

    @Override
    public void loadAlbumDetail(int pic_id) {
        // The dialog keeps the album id as an int, and it is turned into a string here for the
        // repository.
        repository.getAlbumDetail(String.valueOf(pic_id))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<AlbumDetailResponse>(view) {
                    @Override
                    public void onNext(AlbumDetailResponse albumDetailResponse) {
                        onDetailLoaded(albumDetailResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets dispose cancel a load still
                        // pending when the dialog closes.
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void onDetailLoaded(AlbumDetailResponse response) {
                        view.showAlbumDetail(response);
                    }
                });
    }

    @Override
    public void publishComment(PublishAlbumCommentBean comment) {
        // The response is passed on unread; the view reacts by clearing the input and reloading
        // the whole list.
        repository.publishAlbumComment(comment)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onPublished(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);

                    }

                    public void onPublished(BaseResponse response) {
                        view.onCommentPublished(response);
                    }
                });
    }

    @Override
    public void loadComments(int album_id, int page, int pageSize) {
        // page is used as given; the fragment sends 0 for a fresh load.
        repository.getAlbumComments(album_id, page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<AlbumCommentResponse>(view) {

                    @Override
                    public void onNext(AlbumCommentResponse albumCommentResponse) {
                        onCommentsLoaded(albumCommentResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);

                    }

                    public void onCommentsLoaded(AlbumCommentResponse response) {
                        view.showComments(response);
                    }
                });
    }

    @Override
    public void loadMoreComments(int album_id, int page, int pageSize) {
        // This is the same request as loadComments; only the view callback differs, and that is
        // what makes the fragment append the items and advance its page.
        repository.getAlbumComments(album_id, page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<AlbumCommentResponse>(view) {

                    @Override
                    public void onNext(AlbumCommentResponse albumCommentResponse) {
                        onMoreCommentsLoaded(albumCommentResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);

                    }

                    public void onMoreCommentsLoaded(AlbumCommentResponse response) {
                        view.appendComments(response);
                    }
                });
    }

    @Override
    public void replyComment(long parent_id, PublishAlbumReplyBean comment) {
        // parent_id, the thread's top-level comment, is sent as a string beside the bean, which
        // names the comment being answered.
        repository.publishAlbumReply(String.valueOf(parent_id), comment)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onReplyPublished(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void onReplyPublished(BaseResponse response) {
                        // A reply ends in the same callback as a new comment, so the view handles
                        // both the same way.
                        view.onCommentPublished(response);
                    }
                });
    }

    @Override
    public void likeComment(AlbumLikeBean comment) {
        // Comment likes use the same likeAlbumPic call as album likes; the fragment sets cate 1
        // and comment_id on the bean.
        repository.likeAlbumPic(comment)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onLikeResult(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void onLikeResult(BaseResponse response) {
                        // The response is ignored and the original bean is returned, so the view
                        // can find the comment by comment_id and toggle it locally.
                        view.showLikeResult(comment);
                    }
                });

    }

    @Override
    public void deleteComment(int pic_id, DeleteAlbumCommentbean comment) {
        // The album id goes as a string, next to the bean that holds the comment id.
        repository.deleteAlbumComment(String.valueOf(pic_id), comment)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onDeleteResult(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);

                    }

                    public void onDeleteResult(BaseResponse response) {
                        // The request bean, not the response, goes back to the view.
                        view.showCommentDeleted(comment);
                    }
                });
    }

    @Override
    public void dispose() {
        // Cancels every request added so far, so their results are no longer delivered to the
        // view.
        disposables.dispose();
    }
}
