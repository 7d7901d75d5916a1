/*
 * Runs the network calls for the cosplay screen and reports results back to the view. Each call
 * gets an Observable from CosplayRemoteSource, switches it to the main thread with ioToMainThread,
 * and subscribes an observer that calls the view. Every subscription is collected in one
 * DisposableHolder, so dispose() cancels any request still running. The constructor registers this
 * presenter with the view, which is why the fragment only needs to construct it.
 */
package com.zalranor.detective.module.game.product.prop.cosplay;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.PurchaseCosplayBean;
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean;
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean;
import com.zalranor.detective.model.source.remote.CosplayRemoteDataSource;
import com.zalranor.detective.model.source.remote2.CosplayRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CosProductResponse;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Cos皮肤
 */

public class CosPlayPresenter implements CosPlayContract.Presenter {

    private CosPlayContract.View2 view;

    /**
     * This collects the subscription of every request made here. The purchase observers add theirs
     * in onSubscribe, and the load observer is given the holder directly.
     */
    private DisposableHolder disposables;

    private CosplayRemoteSource repository;

    public CosPlayPresenter(CosPlayContract.View2 view) {
        this.view = view;
        // Registering here is what sets the fragment's presenter field. Callers must not use the
        // view's presenter before this constructor runs.
        this.view.setPresenter(this);
        disposables = new DisposableHolder();
        repository = CosplayRemoteSource.getInstance(new CosplayRemoteDataSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void purchaseReadBg(PurchaseReadBgBean propBody) {
        repository.purchaseReadBackground(propBody).compose(RxSchedulers.ioToMainThread()).subscribe(
                new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleResponse(BaseResponse response) {
                        // Read background purchases are always reported with isCos false and
                        // isSelf true, whatever the request contained.
                        view.onPurchaseResult(response,false,true);
                    }
                }

        );
    }

    @Override
    public void purchaseLiveBg(PurchaseLiveBgBean propLiveBody) {
        repository.purchaseLiveBackground(propLiveBody).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onNext(BaseResponse response) {
                handleResponse(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }

            public void handleResponse(BaseResponse response) {
                // Live background purchases use the same flags as read background ones, so the
                // view cannot tell the two apart.
                view.onPurchaseResult(response,false,true);
            }
        });
    }

    @Override
    public void purchaseCosplay(PurchaseCosplayBean purchaseCosplayBean) {
        repository.purchaseCosplay(purchaseCosplayBean).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onNext(BaseResponse response) {
                handleResponse(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }

            public void handleResponse(BaseResponse response) {
                // isSelf is true only when the receiver uid is exactly "0". For example, a
                // fragment buy sends "0" and gets the buy-for-self toast, while a gift to uid
                // "123" gets the gift toast.
                view.onPurchaseResult(response,true,"0".equals(purchaseCosplayBean.getGive_to_uid()));
            }
        });
    }

    @Override
    public void loadCosplays(int cate) {
        repository.getCosProducts(cate)
                .compose(RxSchedulers.ioToMainThread()).subscribe(new CallbackObserver<CosProductResponse>(disposables, view) {
            @Override
            public void onNext(CosProductResponse response) {
                handleSections(response);
            }

            public void handleSections(CosProductResponse response) {
                List<CosProductResponse.SectionsBean> list = response.getSections();
                // Only the first section is shown; any further sections in the response are
                // ignored.
                if (list.size() > 0) {
                    view.showSections(list.get(0));
                } else {
                    // An empty response still reaches the view as a section with an empty item
                    // list and a placeholder title. showSections then sets the empty view and the
                    // detail title.
                    CosProductResponse.SectionsBean sec = new CosProductResponse.SectionsBean();
                    sec.setItems(new ArrayList<>());
                    sec.setTitle("未知");
                    view.showSections(sec);
                }
            }
        });
    }
}
