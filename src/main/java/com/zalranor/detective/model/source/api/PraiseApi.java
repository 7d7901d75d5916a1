/*
 * Declares Retrofit endpoints for praise: listing praise products, creating a praise order from a
 * PraiseOrderBean, and reading praise records. Each returns an Observable that requests on
 * subscription.
 */
package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.bean.PraiseOrderBean;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.model.source.response.PraiseOrderResponse;
import com.zalranor.detective.model.source.response.PraiseProductResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.HashMap;

public interface PraiseApi {
    /**
     * 获取打赏信息
     */
    @GET("/praise/product")
    Observable<PraiseProductResponse> getPraiseProducts();

    /**
     * 创建打赏订单
     */
    @POST("/praise/order")
    Observable<PraiseOrderResponse> createPraiseOrder(@Body PraiseOrderBean bean);

    /**
     * 获取打赏记录
     */
    @GET("/praise/record")
    Observable<PlaybookPraiseResponse> getPraiseRecords(@QueryMap HashMap<String, String> param);
}
