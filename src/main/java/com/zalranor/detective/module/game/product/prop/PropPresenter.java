/*
 * Loads the cosplay product catalogue for the prop shop and hands it to the view. The request runs
 * on an IO thread with results delivered on the main thread. Its subscription is kept in a
 * DisposableHolder that dispose() cancels. All fields are assigned before the presenter registers
 * itself with the view, so it is complete by the time the view can call it.
 */
package com.zalranor.detective.module.game.product.prop;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.CosplayRemoteDataSource;
import com.zalranor.detective.model.source.remote2.CosplayRemoteSource;
import com.zalranor.detective.model.source.response.CosProductResponse;

import io.reactivex.disposables.Disposable;

public class PropPresenter implements PropContract.Presenter {
    private PropContract.View2 view;
    private DisposableHolder disposables;
    private CosplayRemoteSource propRepository;

    public PropPresenter(PropContract.View2 view) {
        this.view = view;
        this.disposables = new DisposableHolder();
        this.propRepository = CosplayRemoteSource.getInstance(new CosplayRemoteDataSource());
        this.view.setPresenter(this);
    }

    @Override
    public void loadCosProducts() {
        // The request argument is fixed at 0.
        propRepository.getCosProducts(0)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<Object>(view) {
                    @Override
                    public void onNext(Object o) {
                        handleCosProducts((CosProductResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registering here lets dispose() cancel a load that is still running when
                        // the screen closes.
                        disposables.addDisposable(d);
                    }

                    public void handleCosProducts(CosProductResponse result) {
                        view.showCosProducts(result);
                    }

                });

    }

    @Override
    public void dispose() {
        disposables.dispose();
    }
}
