/*
 * Fetches the diamond product list and preloads an order for a chosen pack, then passes each
 * result to the view on the main thread. Both requests run on an IO scheduler through the
 * repositories built in the constructor. Every subscription is added to one DisposableHolder, so
 * dispose cancels any request still pending. The constructor registers itself with the view first,
 * so the view's presenter field is set as soon as this object exists.
 */
package com.zalranor.detective.module.game.product.walet.diamonds;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.OrderPreloadBean;
import com.zalranor.detective.model.source.remote.DiamondCardRemoteSource;
import com.zalranor.detective.model.source.remote.PayRemoteSource;
import com.zalranor.detective.model.source.remote2.DiamondRepository;
import com.zalranor.detective.model.source.remote2.PayDataSource;
import com.zalranor.detective.model.source.response.OrderCheckoutResponse;
import com.zalranor.detective.model.source.response.ProductResponse;

public class DiamondsPresenterImpl implements DiamondsContract.DiamondsPresenter {

    private DiamondsContract.View2 view;

    private DisposableHolder disposables;

    private DiamondRepository productRepository;
    private PayDataSource orderRepository;

    public DiamondsPresenterImpl(DiamondsContract.View2 view) {
        this.view = view;
        // Runs first, so the view can call loadProducts right after constructing this.
        view.onSuccess2(this);
        disposables = new DisposableHolder();
        productRepository =
            DiamondRepository.getInstance(new DiamondCardRemoteSource());

        orderRepository =
            PayDataSource.getInstance(new PayRemoteSource());
    }


    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadProducts() {
        productRepository.getProducts().compose(RxSchedulers.ioToMainThread())
            .subscribe(new BaseObserver<Object>(view) {
                @Override
                public void onNext(Object data) {
                    // The stream is typed Object, so the response is cast here. Any other payload
                    // type would throw ClassCastException.
                    handleProducts((ProductResponse) data);
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    super.onSubscribe(disposable);
                    // Stored so dispose can cancel the request if the view goes away first.
                    disposables.addDisposable(disposable);
                }

                /**
                 * 处理商品列表
                 */
                public void handleProducts(ProductResponse productResponse) {
                    view.showProducts(productResponse);
                }
            });
    }

    @Override
    public void preloadOrder(final ProductResponse.ItemsBean item) {
        // Only the item id goes into the preload request. The item itself is captured for the
        // dialog opened on success.
        orderRepository.preloadPayment(new OrderPreloadBean(item.getId())).compose(RxSchedulers.ioToMainThread())
            .subscribe(new BaseObserver<Object>(view) {
                @Override
                public void onNext(Object data) {
                    handleCheckout((OrderCheckoutResponse) data);
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    // Calls the two-argument base onSubscribe with false, unlike loadProducts,
                    // which uses the one-argument form.
                    super.onSubscribe(disposable, false);
                    disposables.addDisposable(disposable);
                }

                public void handleCheckout(final OrderCheckoutResponse data) {
                    // Once the preload succeeds, opens the pay dialog for the item captured from
                    // preloadOrder.
                    view.showPayDialog(item);
                }
            });
    }
}
