package com.zalranor.detective.module.home.fragments.game.firstrecharge;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FirstRechargeResponse;
import com.zalranor.detective.model.source.response.ProductResponse;

/**
 * Contract between the first-recharge dialog and its presenter.
 */
public interface FirstRechargeContract {
    interface FirstRechargeView extends ResultCallback2<FirstRechargePresenterContract> {
        void showRechargeInfo(FirstRechargeResponse response);

        void onReceiveSuccess(BaseResponse response);

        /**
         * The product of a "direct" action, to be paid in the pay dialog.
         */
        void showPayDialog(ProductResponse.ItemsBean item);

        void showError(String msg);
    }

    interface FirstRechargePresenterContract extends VoidCallback {
        /**
         * Loads the first-recharge offer for the given button action.
         */
        void setAction(String action);

        void receiveReward();

        void buyDirectProduct(String productId);
    }
}
