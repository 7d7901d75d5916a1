/*
 * Pairs the background picker view with its presenter: the view receives the presenter through
 * onSuccess2 and errors through onError2, then calls the presenter, which answers by invoking the
 * view's show and success callbacks.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.roombg;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean;
import com.zalranor.detective.model.source.bean.UpdateLiveBgBean;
import com.zalranor.detective.model.source.response.CosProductResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

/**
 * 直播间背景 更换
 */
public interface RoomBgContract {
    //显示背景列表
    interface RoomBgView extends ResultCallback2<RoomBgPresenter> {
        /**
         * Called with the item chosen for purchase and the freshly fetched user details.
         */
        void showPurchaseDialog(CosProductResponse.SectionsBean.ItemsBean item, UserDetailInfoResponse userInfo);//显示购买界面

        void onPurchaseSuccess();//购买成功

        void showBgs(CosProductResponse.SectionsBean sectionsBean);//展示直播间背景列表

        void onUpdateSuccess();//更换成功
    }

    /**
     * VoidCallback's dispose is used as the teardown hook that disposes pending requests.
     */
    interface RoomBgPresenter extends VoidCallback {
        void loadBgList(String roomID);//获取直播间背景列表

        void updateLiveBg(String roomId, UpdateLiveBgBean updateLiveBgBean, String imgUrl);//更换直播间背景

        /**
         * Fetches the user's info and then calls showPurchaseDialog for this same item.
         */
        void loadPurchaseInfo(CosProductResponse.SectionsBean.ItemsBean itemsBean); //获取用户信息

        void purchaseLiveBg(PurchaseLiveBgBean purchaseCosItemBean);//购买直播间背景
    }
}
