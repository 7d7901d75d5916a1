/*
 * Forwards each payment request to a PayRemoteSource held in a static field and returns the remote
 * Observable unchanged. checkoutOrder, checkoutMaster and preloadPayment all yield
 * OrderCheckoutResponse. getInstance builds one shared instance and replaces the remote source on
 * every call. It must therefore run before any request; otherwise service is still null and the
 * call throws NullPointerException.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.PayApi;
import com.zalranor.detective.model.source.bean.HwPayBean;
import com.zalranor.detective.model.source.bean.MasterCheckoutBean;
import com.zalranor.detective.model.source.bean.OrderCheckoutBean;
import com.zalranor.detective.model.source.bean.OrderPreloadBean;
import com.zalranor.detective.model.source.bean.OrderPrepayBean;
import com.zalranor.detective.model.source.bean.PayCancelBean;
import com.zalranor.detective.model.source.remote.PayRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.OppoPayResponse;
import com.zalranor.detective.model.source.response.OrderCheckoutResponse;
import com.zalranor.detective.model.source.response.OrderPrepayResponse;
import com.zalranor.detective.model.source.response.PayChannelInfoRes;

import io.reactivex.Observable;

public class PayDataSource implements PayApi {

    /**
     * Static and overwritten by each getInstance call, so the most recent remote source serves all
     * callers.
     */
    private static PayRemoteSource service;
    private static PayDataSource instance;

    /**
     * Double-checked locking guards only the creation. The service assignment after it runs every
     * time, even once the instance exists.
     */
    public static PayDataSource getInstance(PayRemoteSource remoteDataSource) {
        if (instance == null) {
            synchronized (PayDataSource.class) {
                if (instance == null) {
                    instance = new PayDataSource();
                }
            }
        }
        service = remoteDataSource;
        return instance;
    }

    private PayDataSource() {

    }

    @Override
    public Observable<OrderCheckoutResponse> checkoutOrder(OrderCheckoutBean orderCheckoutRequest) {
        return service.checkoutOrder(orderCheckoutRequest);
    }

    @Override
    public Observable<OrderCheckoutResponse> checkoutMaster(MasterCheckoutBean orderCheckoutRequest) {
        return service.checkoutMaster(orderCheckoutRequest);
    }

    @Override
    public Observable<OrderPrepayResponse> prepayOrder(OrderPrepayBean orderID) {
        // The same OrderPrepayBean type feeds prepayOppoOrder, which returns OppoPayResponse
        // instead of OrderPrepayResponse.
        return service.prepayOrder(orderID);
    }

    @Override
    public Observable<OppoPayResponse> prepayOppoOrder(OrderPrepayBean orderPrepayBean) {
        return service.prepayOppoOrder(orderPrepayBean);
    }

    @Override
    public Observable<BaseResponse> payHw(HwPayBean bean) {
        return service.payHw(bean);
    }

    @Override
    public Observable<OrderCheckoutResponse> preloadPayment(OrderPreloadBean orderPreloadBean) {
        return service.preloadPayment(orderPreloadBean);
    }

    @Override
    public Observable<BaseResponse> cancelPayment(PayCancelBean payCancelBean) {
        return service.cancelPayment(payCancelBean);
    }

    @Override
    public Observable<PayChannelInfoRes> getPayChannels() {
        return service.getPayChannels();
    }
}
