/*
 * Backs the video screen with a repeating tick and with like and unlike network calls. The
 * constructor hands itself to the view at once, then builds the remote source. The timer posts
 * updateProgress to the view on the main thread. Each like call reports success through
 * dismissLoading, with true for unlike and false for like. Subscriptions go into one holder, which
 * dispose clears.
 */
package com.zalranor.detective.module.plaza.videoplay;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.remote.PlazaRemoteSource;
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 动态-视频-播放presenter
 */
public class DynamicVideoPlayPresenter implements DynamicVideoPlayContract.DynamicVideoPlayPresenterApi {
    private DynamicVideoPlayContract.DynamicVideoPlayView view;
    private DynamicRemoteSource repository;

    /**
     * Current timer subscription; null before the first start and after stopProgressTimer.
     */
    Disposable timerDisposable;
    private DisposableHolder disposables = new DisposableHolder();

    public DynamicVideoPlayPresenter(DynamicVideoPlayContract.DynamicVideoPlayView view) {
        this.view = view;
        view.onSuccess2(this);
        repository = DynamicRemoteSource.Companion.obtain(new PlazaRemoteSource());
    }

    @Override
    public void startProgressTimer() {
        // Any running timer is disposed first, so repeated starts keep only one timer ticking.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // intervalRange emits 120 values, the first with no delay and then one every 1000 ms, so
        // one start gives at most 120 progress updates.
        timerDisposable = Observable.intervalRange(0L, 120L, 0L, 1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe((Consumer<Long>) DynamicVideoPlayPresenter.this::onTimerTick);
        // Also kept in the holder so that dispose disposes it with the network calls.
        disposables.addDisposable(timerDisposable);
    }


    /**
     * The tick value is ignored because the view reads the player position itself.
     */
    private void onTimerTick(Long second) throws Exception {
        view.updateProgress();
    }

    @Override
    public void stopProgressTimer() {
        // Clearing the field after disposing lets startProgressTimer see that no timer is running.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void unlikeVideo(int id) {
        // Only onNext is handled here, and the response body is not inspected, so any emitted
        // response counts as success.
        repository.unlikeNews(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(disposables, view) {
                    @Override
                    public void onNext(Object baseResponse) {
                        handleResponse((BaseResponse) baseResponse);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                        view.dismissLoading(true);
                    }
                });
    }

    @Override
    public void likeVideo(int id) {
        // Mirrors unlikeVideo but passes false, so the view adds one to the count.
        repository.likeNews(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(disposables, view) {
                    @Override
                    public void onNext(Object baseResponse) {
                        handleResponse((BaseResponse) baseResponse);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                        view.dismissLoading(false);
                    }
                });

    }
}
