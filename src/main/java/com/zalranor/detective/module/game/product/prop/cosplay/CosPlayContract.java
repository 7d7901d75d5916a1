/*
 * Pairs a view and a presenter for the cosplay product screen: the presenter loads one section of
 * items by cate and sends three kinds of purchase, and the view shows that section and is told the
 * outcome of each purchase.
 */
package com.zalranor.detective.module.game.product.prop.cosplay;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.PurchaseCosplayBean;
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean;
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CosProductResponse;

/**
 * Cos皮肤
 */

public interface CosPlayContract {

    interface View2 extends ResultCallback2<Presenter> {
        void showSections(CosProductResponse.SectionsBean section);

        /**
         * isCos is true for cosplay purchases and false for the two background purchases; isSelf
         * is false only when a cosplay is bought for another player.
         */
        void onPurchaseResult(BaseResponse baseResponse,boolean isCos,boolean isSelf);
    }

    interface Presenter extends VoidCallback {

        void loadCosplays(int cate);

        void purchaseReadBg(PurchaseReadBgBean propBody);

        void purchaseLiveBg(PurchaseLiveBgBean propLiveBody);

        void purchaseCosplay(PurchaseCosplayBean purchaseCosplayBean);

    }
}
