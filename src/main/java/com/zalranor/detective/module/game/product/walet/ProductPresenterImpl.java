/*
 * Runs the wallet screen's five requests against three repositories: user, diamond card and
 * payment. Each request is composed with the RxSchedulers transformer and observed by a
 * BaseObserver bound to the view. The observer's onNext casts the result and calls one view
 * method. Every subscription except the balance load is added to the DisposableHolder, so dispose
 * cancels those while they are pending.
 */
package com.zalranor.detective.module.game.product.walet;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.OrderPreloadBean;
import com.zalranor.detective.model.source.bean.SendDiamondCardBean;
import com.zalranor.detective.model.source.remote.DiamondCardRemoteSource;
import com.zalranor.detective.model.source.remote.PayRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.DiamondRepository;
import com.zalranor.detective.model.source.remote2.PayDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.DiamondCardDetailResponse;
import com.zalranor.detective.model.source.response.OrderCheckoutResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

import io.reactivex.disposables.Disposable;

public class ProductPresenterImpl implements ProductContract.ProductPresenter {
    private ProductContract.ProductView view;
    private DisposableHolder disposables;

    private UserDataSource userRepository;
    private DiamondRepository diamondRepository;
    private PayDataSource orderRepository;

    public ProductPresenterImpl(ProductContract.ProductView view) {
        this.view = view;
        disposables = new DisposableHolder();
        // The view receives the presenter before the three repositories are assigned, so nothing
        // may start a request from inside setPresenter.
        this.view.setPresenter(this);

        // Each repository comes from getInstance given a new remote source.
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        diamondRepository = DiamondRepository.getInstance(new DiamondCardRemoteSource());
        orderRepository = PayDataSource.getInstance(new PayRemoteSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadUserInfo() {
        userRepository.getMyInfo()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        // The cast requires getMyInfo to emit a UserDetailInfoResponse.
                        deliverUserInfo((UserDetailInfoResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // This request uses the two-argument onSubscribe and is not added to
                        // disposables, so dispose does not cancel it.
                        super.onSubscribe(d, false);
                    }

                    public void deliverUserInfo(UserDetailInfoResponse response) {
                        view.showUserInfo(response);
                    }
                });
    }

    @Override
    public void loadCardDetail() {
        // This runs on start, on restart, after a payment, after the welfare claim and after a
        // present. Each call opens a separate tracked subscription, so when several overlap the
        // last response to arrive decides what the view shows.
        diamondRepository.getDiamondCardDetail()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        deliverCardDetail((DiamondCardDetailResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void deliverCardDetail(DiamondCardDetailResponse response) {
                        view.showCardDetail(response);
                    }
                });
    }

    @Override
    public void preloadOrder(String orderId) {
        // The id is wrapped in an OrderPreloadBean, which is the form the payment repository
        // takes.
        orderRepository.preloadPayment(new OrderPreloadBean(orderId))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        deliverCheckout((OrderCheckoutResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void deliverCheckout(OrderCheckoutResponse response) {
                        // The checkout response is not read. The pay sheet is opened with the id
                        // that was passed to preloadOrder.
                        view.showPayFragment(orderId);
                    }
                });
    }

    @Override
    public void receiveWelfare() {
        // The daily welfare claim needs no arguments, and its result goes to showActionResult,
        // which reloads both the balance and the card.
        diamondRepository.signInDiamondCard()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        deliverResult((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void deliverResult(BaseResponse response) {
                        view.showActionResult(response);
                    }
                });
    }

    @Override
    public void presentCard(SendDiamondCardBean bean) {
        // The bean carries the recipient's uid and the gift ticket set in onActivityResult.
        diamondRepository.sendDiamondCard(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        deliverResult((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void deliverResult(BaseResponse response) {
                        // The view shows a success toast and reloads the card detail.
                        view.showPresentResult(response);
                    }
                });
    }
}
