package com.zalranor.detective.model.source.api;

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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 *  支付信息
 **/
public interface PayApi {
    /**
     * 获取可用的支付通道列表
     */
    @GET("/pay/channel")
    Observable<PayChannelInfoRes> getPayChannels();

    /**
     * 华为支付验证
     */
    @POST("/pay/hw_pms")
    Observable<BaseResponse> payHw(@Body HwPayBean hwPayBean);

    /**
     * 支付预检查
     */
    @POST("/pay/preload")
    Observable<OrderCheckoutResponse> preloadPayment(@Body OrderPreloadBean orderPreloadBean);

    /**
     * 大师购买
     */
    @POST("/playmaster/purchase")
    Observable<OrderCheckoutResponse> checkoutMaster(@Body MasterCheckoutBean masterCheckoutBean);

    /**
     * 订单支付检查
     */
    @POST("/order/checkout")
    Observable<OrderCheckoutResponse> checkoutOrder(@Body OrderCheckoutBean orderCheckoutBean);

    /**
     * 获取待支付订单
     */
    @POST("/pay/prepay")
    Observable<OrderPrepayResponse> prepayOrder(@Body OrderPrepayBean orderPrepayBean);

    /**
     * 取消待支付订单
     */
    @POST("/pay/canceled")
    Observable<BaseResponse> cancelPayment(@Body PayCancelBean orderPrepayBean);

    /**
     * oppo支付订单
     */
    @POST("/pay/prepay")
    Observable<OppoPayResponse> prepayOppoOrder(@Body OrderPrepayBean orderPrepayBean);
}
