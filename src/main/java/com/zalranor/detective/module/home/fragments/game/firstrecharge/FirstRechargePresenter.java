/*
 * Loads the first-recharge offer, claims its reward and finds a direct-purchase product, each as a
 * repository stream passed through RxErrorHandler's error handling. Every observer is built with
 * the same DisposableHolder and the view, and dispose disposes that holder. Successful results are
 * passed to the matching view method.
 */
package com.zalranor.detective.module.home.fragments.game.firstrecharge;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.net.RxErrorHandler;
import com.zalranor.detective.model.source.remote.DiamondCardRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.DiamondRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FirstRechargeResponse;
import com.zalranor.detective.model.source.response.ProductResponse;

/**
 * Loads the first-recharge offer, claims its reward and finds the product of a direct purchase.
 */
public class FirstRechargePresenter implements FirstRechargeContract.FirstRechargePresenterContract {
    private FirstRechargeContract.FirstRechargeView view;
    private UserDataSource userRepository;
    private DiamondRepository diamondRepository;
    private DisposableHolder disposables;

    public FirstRechargePresenter(FirstRechargeContract.FirstRechargeView view) {
        this.view = view;
        // The holder and repositories are assigned after this call, so a view that sends a request
        // from inside setPresenter would find them still null.
        view.setPresenter(this);
        disposables = new DisposableHolder();
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        diamondRepository = DiamondRepository.getInstance(new DiamondCardRemoteSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void setAction(String action) {
        userRepository.getFirstRecharge(action).compose(RxErrorHandler.applyErrorHandling())
                .subscribe(new CallbackObserver<FirstRechargeResponse>(disposables, view) {
                    @Override
                    public void onNext(FirstRechargeResponse response) {
                        view.showRechargeInfo(response);
                    }
                });
    }

    @Override
    public void receiveReward() {
        userRepository.claimFirstRecharge().compose(RxErrorHandler.applyErrorHandling())
                .subscribe(new CallbackObserver<BaseResponse>(disposables, view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        view.onReceiveSuccess(response);
                    }
                });
    }

    @Override
    public void buyDirectProduct(String productId) {
        // The whole product list is fetched and searched locally, because a product is looked up
        // by its id.
        diamondRepository.getProducts().compose(RxErrorHandler.applyErrorHandling())
                .subscribe(new CallbackObserver<ProductResponse>(disposables, view) {
                    @Override
                    public void onNext(ProductResponse response) {
                        // A null item list falls through to the same error as an id with no match.
                        // For example, productId "a" against items "b" and "c" checks both and
                        // then shows get_commodity_info_fail.
                        if (response.getItems() != null) {
                            for (ProductResponse.ItemsBean item : response.getItems()) {
                                // Calling equals on productId means a null item id never throws; a
                                // null productId would throw here instead.
                                if (productId.equals(item.getId())) {
                                    view.showPayDialog(item);
                                    // The first item with a matching id wins, and any later
                                    // duplicates are never looked at.
                                    return;
                                }
                            }
                        }
                        view.showError(StringHelper.getResourceString(R.string.get_commodity_info_fail));
                    }
                });
    }
}
