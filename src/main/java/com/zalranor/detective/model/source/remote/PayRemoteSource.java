/*
 * Sends payment calls to a private PayApi service object made by RetrofitClient.createService when
 * the instance is built: order and master checkout, two prepay calls, a further pay call, preload,
 * cancel and channel lookup. Every method hands its single request body, or nothing, to the
 * same-named api method and returns that Observable unchanged, with no checks or other state.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.PayApi;
import com.zalranor.detective.model.source.bean.HwPayBean;
import com.zalranor.detective.model.source.bean.MasterCheckoutBean;
import com.zalranor.detective.model.source.bean.OrderCheckoutBean;
import com.zalranor.detective.model.source.bean.OrderPreloadBean;
import com.zalranor.detective.model.source.bean.OrderPrepayBean;
import com.zalranor.detective.model.source.bean.PayCancelBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.OppoPayResponse;
import com.zalranor.detective.model.source.response.OrderCheckoutResponse;
import com.zalranor.detective.model.source.response.OrderPrepayResponse;
import com.zalranor.detective.model.source.response.PayChannelInfoRes;

import io.reactivex.Observable;

public class PayRemoteSource implements PayApi {

    private PayApi api = RetrofitClient.createService(PayApi.class);

    @Override
    public Observable<OrderCheckoutResponse> checkoutOrder(OrderCheckoutBean req) {
        return api.checkoutOrder(req);
    }

    @Override
    public Observable<OrderCheckoutResponse> checkoutMaster(MasterCheckoutBean req) {
        return api.checkoutMaster(req);
    }

    @Override
    public Observable<OrderPrepayResponse> prepayOrder(OrderPrepayBean req) {
        return api.prepayOrder(req);
    }

    @Override
    public Observable<OppoPayResponse> prepayOppoOrder(OrderPrepayBean req) {
        // Takes the same OrderPrepayBean as prepayOrder but calls a different api method and
        // returns its own response type instead of OrderPrepayResponse.
        return api.prepayOppoOrder(req);
    }

    @Override
    public Observable<BaseResponse> payHw(HwPayBean req) {
        return api.payHw(req);
    }

    @Override
    public Observable<OrderCheckoutResponse> preloadPayment(OrderPreloadBean body) {
        // Returns an OrderCheckoutResponse, the same type as checkoutOrder and checkoutMaster.
        return api.preloadPayment(body);
    }

    @Override
    public Observable<BaseResponse> cancelPayment(PayCancelBean body) {
        return api.cancelPayment(body);
    }

    @Override
    public Observable<PayChannelInfoRes> getPayChannels() {
        // Takes no arguments, so the channel list does not depend on an order.
        return api.getPayChannels();
    }

}
