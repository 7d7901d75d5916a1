/*
 * Contract between the pay dialog and its presenter: the presenter requests payment and prepay
 * data, loads pay channels and launches Alipay or Huawei payment, and the view receives each step
 * back through the order, prepay, channel and result callbacks.
 */
package com.zalranor.detective.module.game.product.pay;

import android.app.Activity;

import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.model.source.bean.HwPayBean;
import com.zalranor.detective.model.source.bean.OrderPrepayBean;
import com.zalranor.detective.model.source.response.OrderCheckoutResponse;
import com.zalranor.detective.model.source.response.OrderPrepayResponse;
import com.zalranor.detective.model.source.response.PayChannelInfoRes;
import com.zalranor.detective.utils.PayResult;

public interface PayContract {

    interface PayView extends ResultCallback2<PayPresenter> {

        /**
         * Receives the channel the order was checked out for, so the view can choose the prepay
         * channel string.
         */
        void onOrderCheckedOut(int payChannel, OrderCheckoutResponse checkoutResponse);

        void onPrepayLoaded(OrderPrepayResponse prepayResponse);

        void showPayChannels(PayChannelInfoRes infoRes);

        void onPayResult(PayResult result);

        void onPaySuccess(String msg);

        void onHwPayInfo(HwPayBean bean, boolean b);

        void onPayFailed(String msg);

        /**
         * May return null when the view is not attached to an activity.
         */
        Activity getHostActivity();
    }

    interface PayPresenter extends BasePresenter {
        void requestPay(int productType, int channel, String productId, int extraId);

        void payWithAlipay(Activity mActivity, String param);

        void payWithHuawei(HwPayBean hwPayBean, boolean isSubs);

        void requestPrepay(OrderPrepayBean orderPrepayBean);

        void handlePrepay(OrderPrepayResponse prepayResponse, int unionChannel);

        void loadPayChannels();
    }


}
