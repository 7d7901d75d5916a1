/*
 * Serves the cinematic dialog with two background jobs. One sends a cinematic selection through a
 * stub call wrapped in an Observable; the other runs a once-a-second countdown that unlocks a
 * confirm button. Both subscriptions are registered in one DisposableHolder, so dispose() cancels
 * them together and also empties the list of SafeObservers kept for submissions. Results come back
 * on the main thread through RxSchedulers' ioToMainThread, where the button text and state are
 * changed.
 */
package com.zalranor.detective.module.game.gaming.cinematic;

import android.widget.Button;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.CommonProto;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;
import com.zalranor.detective.utils.log.LogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CinematicPresenter implements CinematicContract.Presenter {

    private CinematicContract.CinematicView view;
    private DisposableHolder netHelper;
    private List<SafeObserver> requests;

    /**
     * Registers itself with the view at once, so the view's presenter is usable as soon as the
     * constructor returns.
     */
    public CinematicPresenter(CinematicContract.CinematicView view) {
        this.view = view;
        this.netHelper = new DisposableHolder();
        this.view.setPresenter(this);
        requests = new ArrayList<>();
    }

    @Override
    public void dispose() {
        netHelper.dispose();
        synchronized (requests) {
            requests.clear();
        }
    }

    @Override
    public void submitOption(DetectiveMessages.SubmitCinematicSelectionRequest request) {
        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> emitter) throws Exception {
                // Each SafeObserver is kept in requests until the presenter is disposed.
                SafeObserver<CommonProto.GeneralResponse> observer = new SafeObserver<>(emitter);
                synchronized (requests) {
                    requests.add(observer);
                }
                StubFactory.createStub().submitCinematicSelection(request, observer);
            }
        })
                .compose(RxSchedulers.<CommonProto.GeneralResponse>ioToMainThread())
                .subscribe(new ErrorObserver<CommonProto.GeneralResponse>(view) {
                    @Override
                    public void onNext(CommonProto.GeneralResponse value) {
                        logResponse(value);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        netHelper.addDisposable(disposable);
                    }

                    public void logResponse(CommonProto.GeneralResponse value) {
                        LogHelper.logError("SubmitCinematicOption onNext" + value.getStatus().getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    @Override
    public void startCountdown(final Button confirmBtn, int enterCdMs) {
        int seconds = enterCdMs / 1000;
        confirmBtn.setText(String.format(StringHelper.getResourceString(R.string.ikonw_time_count), seconds));
        confirmBtn.setTextColor(App.getAppContext().getResources().getColor(R.color.gray_v2));
        Observable.interval(1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.<Long>ioToMainThread())
                .take((long) (seconds + 1))
                .subscribe(new BaseObserver<Long>(view) {
                    @Override
                    public void onNext(Long value) {
                        onTick(value);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        // Added to netHelper so that dispose() stops the ticking.
                        netHelper.addDisposable(disposable);
                    }

                    public void onTick(Long time) {
                        int leftTime = (int) (seconds - time - 1);
                        if (leftTime > 0) {
                            confirmBtn.setText(String.format(StringHelper.getResourceString(R.string.wokonw_long_time), leftTime));
                        } else if (leftTime <= 0) {
                            confirmBtn.setEnabled(true);
                            confirmBtn.setText(StringHelper.getResourceString(R.string.I_know));
                            confirmBtn.setTextColor(App.getAppContext().getResources().getColor(R.color.yellow_v4));
                        }
                    }
                });

    }
}
