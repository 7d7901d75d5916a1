/*
 * Declares Retrofit endpoints for diamond cards and products. They list products, sign in daily,
 * read card detail, send a card as a gift, claim a received card, and look up a gifted card by
 * ticket. Each method returns an Observable whose request runs on subscription.
 */
package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.bean.RecieptDiamondBean;
import com.zalranor.detective.model.source.bean.SendDiamondCardBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.DiamondCardDetailResponse;
import com.zalranor.detective.model.source.response.PresentCardDetailResponse;
import com.zalranor.detective.model.source.response.ProductResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getProducts, signInDiamondCard and getDiamondCardDetail send no parameters at all.
 * getPresentCardDetail passes its ticket as a query parameter, so the ticket appears in the
 * request URL.
 */
public interface DiamondCardApi {

    /**
     * 获取商品信息
     */
    @GET("/product")
    Observable<ProductResponse> getProducts();
    /**
     * 钻石卡签到
     */
    @POST("/user/card/sign")
    Observable<BaseResponse> signInDiamondCard();

    /**
     * 获取钻石卡详情
     */
    @GET("/user/card/detail")
    Observable<DiamondCardDetailResponse> getDiamondCardDetail();

    /**
     * 赠送钻石卡
     */
    @POST("/send/card/msg")
    Observable<BaseResponse> sendDiamondCard(@Body SendDiamondCardBean bean);

    /**
     * 领取钻石卡
     */
    @POST("/user/card/reciept")
    Observable<BaseResponse> submitDiamondReceipt(@Body RecieptDiamondBean bean);
    /**
     * 获取赠送的钻石卡详情
     */
    @GET("/user/card/gift")
    Observable<PresentCardDetailResponse> getPresentCardDetail(@Query("ticket") String ticket);
}
