/*
 * Drives the album detail screen by turning each user action into one RxJava request whose result
 * is delivered to the view through ioToMainThread. Detail loading, deletion, liking and commenting
 * go through the shared AlbumRepository. Saving the picture does not use the repository: it
 * fetches the full bitmap through Glide and writes it to the device album. Each observer adds its
 * Disposable to the shared holder as soon as it subscribes, so one dispose call cancels whatever
 * is still pending.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumBean;
import com.zalranor.detective.model.source.bean.PublishAlbumCommentBean;
import com.zalranor.detective.model.source.remote.AlbumRemoteSource;
import com.zalranor.detective.model.source.remote2.AlbumRepository;
import com.zalranor.detective.model.source.response.AlbumDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

/**
 * Presenter for the album detail screen; it registers itself with the view on construction and
 * keeps every subscription in one holder so dispose can cancel them together.
 */
public class AlbumDetailPresenterImpl implements AlbumDetailContract.AlbumDetailPresenter {
    private AlbumDetailContract.AlbumDetailView view;
    private DisposableHolder disposables;
    private AlbumRepository repository;

    public AlbumDetailPresenterImpl(AlbumDetailContract.AlbumDetailView view) {
        this.view = view;
        this.disposables = new DisposableHolder();
        // The presenter passes itself to the view before the repository is assigned, so the view
        // must not start a request from inside onSuccess2; the repository would still be null
        // there.
        this.view.onSuccess2(this);
        repository = AlbumRepository.getInstance(new AlbumRemoteSource());
    }

    @Override
    public void saveImage(AlbumDetailResponse response) {
        // The download and save run inside the subscription, on the thread that ioToMainThread
        // subscribes on. The observable emits a single Boolean: true when save2Album returned a
        // file and false when it returned null. If the download or the save threw, it emits an
        // error instead.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // download the image and save it to the album
                    File file = ImageUtils.save2Album(Glide.with(App.getAppContext()).asBitmap().load(response.getImage()).submit().get(), Bitmap.CompressFormat.JPEG);

                    // Once the subscription is disposed nothing is emitted, so a save that
                    // finishes after dispose never reaches the view.
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onNext(file != null);
                        emitter.onComplete();
                    }
                } catch (Exception e) {
                    // A thrown download or save becomes onError rather than false, so
                    // handleSaveResult only ever sees the outcome of save2Album itself.
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<Boolean>(view) {
            @Override
            public void onNext(Boolean s) {
                handleSaveResult(s);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                // Registering here lets dispose stop a save result from being delivered after the
                // screen is gone.
                disposables.addDisposable(d);
            }

            // false means save2Album produced no file; the view gets the save_fail_a toast instead
            // of the success message.
            public void handleSaveResult(Boolean success) {
                if (success) {
                    view.showSaveSuccess();
                } else {
                    view.showToast(StringHelper.getResourceString(R.string.save_fail_a));
                }
            }
        });
    }

    @Override
    public void dispose() {
        // Disposes every subscription added so far in one call. Each observer below holds the
        // view, so this should run when the view goes away.
        this.disposables.dispose();
    }

    @Override
    public void loadDetail(String albumId) {
        // The album id is passed through unchanged, and the whole response goes to showDetail.
        repository.getAlbumDetail(albumId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<AlbumDetailResponse>(view) {
                    @Override
                    public void onNext(AlbumDetailResponse albumDetailResponse) {
                        onDetailLoaded(albumDetailResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onDetailLoaded(AlbumDetailResponse response) {
                        view.showDetail(response);
                    }
                });
    }

    @Override
    public void deleteAlbum(DeleteAlbumBean deleteAlbumBean) {
        // The response body is not read; any successful reply just makes the view refresh its
        // list.
        repository.deleteAlbum(deleteAlbumBean)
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
                        view.refreshList();
                    }
                });
    }

    @Override
    public void likeAlbum(AlbumLikeBean albumLikeBean) {
        // The whole BaseResponse is handed on to onLikeSuccess, so the view decides what the reply
        // means.
        repository.likeAlbumPic(albumLikeBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onLikeResult(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onLikeResult(BaseResponse response) {
                        view.onLikeSuccess(response);
                    }
                });

    }

    @Override
    public void commentAlbum(PublishAlbumCommentBean bean) {
        repository.publishAlbumComment(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onCommentResult(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onCommentResult(BaseResponse response) {
                        view.onDeleteSuccess(response);
                    }
                });
    }
}
