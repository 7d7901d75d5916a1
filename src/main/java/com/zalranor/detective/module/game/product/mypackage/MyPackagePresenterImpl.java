/*
 * Fetches the user's detail and the cosplay categories from two singleton remote sources and
 * passes each result to the view. The constructor hands itself to the view and then builds the
 * holder and both sources. Each request subscribes an anonymous BaseObserver built on the view.
 * That observer stores its subscription in the shared holder and forwards the cast result to the
 * matching view method.
 */
package com.zalranor.detective.module.game.product.mypackage;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.CosplayRemoteDataSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.CosplayRemoteSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.CosplayCateItem;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

import java.util.List;

/**
 * Each request's subscription is kept in one holder so dispose can cancel all pending work
 * together.
 */
public class MyPackagePresenterImpl implements MyPackageContract.MyPackagePresenter {
    private MyPackageContract.MyPackageView view;
    private DisposableHolder disposables;
    private CosplayRemoteSource cosplayRepository;
    private UserDataSource userRepository;

    public MyPackagePresenterImpl(MyPackageContract.MyPackageView view) {
        this.view = view;
        // Called before the holder and sources exist, so the view must not start a request inside
        // setPresenter.
        view.setPresenter(this);
        disposables = new DisposableHolder();
        cosplayRepository = CosplayRemoteSource.getInstance(new CosplayRemoteDataSource());
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void requestUserDetail() {
        // The result reaches onNext as an Object and is cast. A source that emits another type
        // throws ClassCastException here.
        userRepository.getMyInfo().compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                handleUserDetail((UserDetailInfoResponse) o);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // The parent handling runs first. The subscription then joins the holder, so
                // dispose also cancels this request while it is still running.
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }

            public void handleUserDetail(UserDetailInfoResponse responseBean) {
                view.showUserDetail(responseBean);
            }
        });
    }

    @Override
    public void requestCosplayCates() {
        // Same pattern as the user request. The cast to a list of categories is unchecked, so a
        // wrong element type fails only when the view reads an item.
        cosplayRepository.getCosplayCategories().compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                handleCosplayCates((List<CosplayCateItem>) o);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }

            public void handleCosplayCates(List<CosplayCateItem> responseBean) {
                view.showCosplayCates(responseBean);
            }

        });
    }
}
