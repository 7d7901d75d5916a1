/*
 * Runs the two network calls of the album publish screen, fetching an upload token and publishing
 * the entry, and hands each result to the view. Each subscription adds its disposable to rxManager
 * in onSubscribe, so dispose cancels whatever is still running. The constructor registers itself
 * with the view at once, which is how the view gets its presenter.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.publishalbum;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.PublishAlbumBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.remote.AlbumRemoteSource;
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource;
import com.zalranor.detective.model.source.remote2.AlbumRepository;
import com.zalranor.detective.model.source.remote2.UploadRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;

/**
 * 作品发布presenter
 */
public class PublishAlbumPresenterImpl implements PublishAlbumContract.PublishAlbumPresenter {
    private PublishAlbumContract.PublishAlbumView view;
    /**
     * Holds the disposables from both publish and requestUploadToken until dispose is called.
     */
    private DisposableHolder rxManager;
    private AlbumRepository publishRepository;
    private UploadRepository uploadTokenRepository;

    public PublishAlbumPresenterImpl(PublishAlbumContract.PublishAlbumView view) {
        this.view = view;
        rxManager = new DisposableHolder();
        // Handing itself to the view happens before the repositories are set, so the view must not
        // call publish or requestUploadToken from inside onSuccess2.
        view.onSuccess2(this);
        publishRepository = AlbumRepository.getInstance(new AlbumRemoteSource());
        uploadTokenRepository = UploadRepository.getInstance(new UploadTokenRemoteSource());
    }

    @Override
    public void dispose() {
        rxManager.dispose();
    }

    @Override
    public void publish(PublishAlbumBean albumBean) {
        // BaseObserver is used without a type argument, so onNext receives an Object and casts it
        // to the response type this repository call produces.
        publishRepository.publishAlbum(albumBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onHandleSuccess((BaseResponse) o);
                    }

                    // Adding the disposable lets dispose cancel the request if the screen goes
                    // away.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        rxManager.addDisposable(d);
                    }

                    // Not an override; it is called only from onNext above.
                    public void onHandleSuccess(BaseResponse baseResponse) {
                        view.showPublishSuccess(baseResponse);
                    }
                });
    }

    @Override
    public void requestUploadToken(UploadTokenBean uploadTokenBean) {
        // The result reaches the view's showUploadToken, which starts the file upload with the
        // returned token.
        uploadTokenRepository.getUploadToken(uploadTokenBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onHandleSuccess((UploadTokenResponse) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        rxManager.addDisposable(d);
                    }

                    public void onHandleSuccess(UploadTokenResponse uploadTokenResponse) {
                        view.showUploadToken(uploadTokenResponse);
                    }

                    // This empty override replaces BaseObserver's onComplete for token requests,
                    // while publish keeps the inherited one.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
