/*
 * Declares the wallet screen's two sides. The view asks the presenter for the balance, the card
 * detail, an order, the daily welfare or a card presentation. The presenter answers through one
 * show method for each kind of result.
 */
package com.zalranor.detective.module.game.product.walet;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.SendDiamondCardBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.DiamondCardDetailResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

public interface ProductContract {
    interface ProductPresenter extends VoidCallback {
        void loadUserInfo();

        void loadCardDetail();

        /**
         * Takes the product or gift id chosen on screen; on success the view's showPayFragment
         * receives this same value.
         */
        void preloadOrder(String id);

        void receiveWelfare();

        void presentCard(SendDiamondCardBean bean);
    }

    /**
     * ResultCallback2 supplies setPresenter and the onError2 callback that the activity overrides.
     */
    interface ProductView extends ResultCallback2<ProductPresenter> {
        void showUserInfo(UserDetailInfoResponse response);

        void showCardDetail(DiamondCardDetailResponse cardDetail);

        void showActionResult(BaseResponse response);

        void showPayFragment(String id);

        void showPresentResult(BaseResponse response);
    }
}
