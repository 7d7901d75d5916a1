/*
 * Fetches the fan-club list and sends quit requests through FanClubRemoteSource. Each request runs
 * on an IO thread and its result comes back on the main thread. The constructor hands itself to
 * the view through onSuccess2 right away, so the view holds it before any request is made. Every
 * subscription is added to a DisposableHolder so that dispose cancels requests still in flight.
 * Each observer is built with the view, and only onNext and onSubscribe are overridden here.
 */
package com.zalranor.detective.module.info.fanclub.fanclublist;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.FanClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.FanClubRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FanClubListResponse;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;

import io.reactivex.disposables.Disposable;

public class FanClubListPresenter implements FanClubListContract.Presenter {

    private FanClubListContract.View2 view;

    private DisposableHolder disposables;

    private FanClubRemoteSource repository;

    public FanClubListPresenter(FanClubListContract.View2 view) {
        this.view = view;
        this.disposables = new DisposableHolder();
        // This runs before repository is assigned, so the view must only store the presenter
        // inside onSuccess2 and not start a request there.
        this.view.onSuccess2(this);
        this.repository = FanClubRemoteSource.getInstance(new FanClubRemoteDataSource());
    }

    @Override
    public void dispose() {
        this.disposables.dispose();
    }

    @Override
    public void loadFanClubs() {
        this.repository.getFanClubList()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(this.view) {
                    @Override
                    public void onNext(Object result) {
                        // The untyped result is cast to FanClubListResponse; a result of any other
                        // type would throw ClassCastException here.
                        handleFanClubs((FanClubListResponse) result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is stored so that dispose can cancel it.
                        super.onSubscribe(d);
                        FanClubListPresenter.this.disposables.addDisposable(d);
                    }

                    public void handleFanClubs(FanClubListResponse result) {

                        FanClubListPresenter.this.view.onFanClubsLoaded(result);
                    }
                });
    }

    @Override
    public void quitFanClub(FanClubExitBean exitBean) {

        this.repository.exitFanClub(exitBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(this.view) {
                    @Override
                    public void onNext(Object data) {
                        // The response is cast and passed to the view unchecked; the view then
                        // reloads the list without reading it.
                        handleQuitResult((BaseResponse) data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        FanClubListPresenter.this.disposables.addDisposable(d);
                    }

                    public void handleQuitResult(BaseResponse result) {

                        FanClubListPresenter.this.view.onQuitResult(result);
                    }


                });
    }
}
