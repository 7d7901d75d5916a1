/*
 * Defines the presenter and view pair for the prop shop list. The view asks the presenter to load
 * props, ring props or pages of sale packs, and to buy a prop or a sale pack. The presenter
 * answers through the view's show and success callbacks. showProps replaces the whole list, while
 * showMoreProps appends one page.
 */
package com.zalranor.detective.module.game.product.prop.prop;

import androidx.annotation.Nullable;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.PropItemBean;
import com.zalranor.detective.model.source.bean.PropPurchaseBean;
import com.zalranor.detective.model.source.bean.UserSalepackBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PropBannerRes;
import com.zalranor.detective.model.source.response.PropPurchaseResponse;

import java.util.List;

public interface PropContract {
    interface PropPresenter extends VoidCallback {
        void loadSalePacks(int type, int page, int pageSize);

        void purchaseSalePack(UserSalepackBean saleBean);

        void purchaseProp(PropPurchaseBean propBean);

        void loadProps();

        void loadRingProps();
    }

    interface PropView extends ResultCallback2<PropPresenter> {
        void onBuySuccess(BaseResponse baseResponse);

        void showBanner(@Nullable PropBannerRes bannerRes);

        /**
         * selfPurchase is true when the prop was bought for the current user and false when it was
         * given to someone else.
         */
        void onPurchaseSuccess(PropPurchaseResponse purchaseResponse, boolean selfPurchase);

        void showProps(List<PropItemBean> salePackResponse);

        void showMoreProps(List<PropItemBean> salePackResponse);
    }
}
