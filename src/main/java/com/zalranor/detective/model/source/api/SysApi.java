/*
 * Declares Retrofit endpoints for app-wide system data: global config, banners by position and
 * limit, ad configuration, region codes and notice lists. Each returns an Observable whose request
 * runs on subscription.
 */
package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.response.SysAdConfigResponse;
import com.zalranor.detective.model.source.response.SysAreaNumResponse;
import com.zalranor.detective.model.source.response.SysBannerResponse;
import com.zalranor.detective.model.source.response.SysConfigResponse;
import com.zalranor.detective.model.source.response.SysNoticeResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getSysConfig uses POST although it declares no body. getAdConfig adds the static header
 * check_deviceId: 1 to its request, alongside the lastprovider and device_id query parameters.
 */
public interface SysApi {

    /**
     * 获取全局配置
     */
    @POST("/sys/config")
    Observable<SysConfigResponse> getSysConfig();

    /**
     * 获取广告位
     */
    @GET("/sys/banner")
    Observable<SysBannerResponse> getBanners(@Query("pos") int pos, @Query("limit") int limit);

    /**
     * 获取广告配置
     */
    @Headers("check_deviceId:1")
    @GET("/sys/ad/v2/config")
    Observable<SysAdConfigResponse> getAdConfig(@Query("lastprovider") String lastprovider, @Query("device_id") String device_id);

    /**
     * 获取地区编号
     */
    @GET("/sys/regions")
    Observable<SysAreaNumResponse> getRegions();

    /**
     * 获取活动/公告列表：type 1 活动，0 公告
     */
    @GET("/sys/notices")
    Observable<SysNoticeResponse> getNotices(@Query("type") int type);
}
