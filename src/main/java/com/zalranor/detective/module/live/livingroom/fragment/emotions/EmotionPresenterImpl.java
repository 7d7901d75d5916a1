/*
 * Fetches a user's detail by uid for an emotion page and hands it back to that page. The page
 * receives this object through onSuccess2 at construction, calls showUid to start a fetch, and
 * calls dispose to cancel any fetch still pending.
 */
package com.zalranor.detective.module.live.livingroom.fragment.emotions;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

import io.reactivex.disposables.Disposable;

/**
 * Loads the user's detail for an emotion page.
 */
public class EmotionPresenterImpl implements EmotionContract.EmotionView {
    private final EmotionContract.EmotionPresenter view;
    private final DisposableHolder netHelper = new DisposableHolder();
    private final UserDataSource userRepository;

    public EmotionPresenterImpl(EmotionContract.EmotionPresenter view) {
        this.view = view;
        // The page is handed this object before userRepository is assigned, so showUid can be used
        // only once the constructor has returned.
        view.onSuccess2(this);
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
    }

    @Override
    public void showUid(String uid) {
        userRepository.getUserInfo(uid).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object response) {
                // The response arrives untyped and is cast to UserDetailInfoResponse before it
                // reaches the page.
                view.showUserDetail((UserDetailInfoResponse) response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                // Each subscription is kept so dispose can cancel a fetch still in flight.
                netHelper.addDisposable(d);
            }
        });
    }

    @Override
    public void dispose() {
        netHelper.dispose();
    }
}
