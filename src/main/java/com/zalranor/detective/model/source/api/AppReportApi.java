/*
 * Retrofit declarations for two report POSTs. Each sends its bean as the request body through the
 * configured converter and parses the reply as BaseResponse.
 */
package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.bean.AppDeviceBean;
import com.zalranor.detective.model.source.bean.AppStartBean;
import com.zalranor.detective.model.source.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppReportApi {


    /**
     * 开机上报
     */
    @POST("/app/start")
    Observable<BaseResponse> reportStart(@Body AppStartBean appStartBean);

    /**
     * As with reportStart, nothing is sent until the returned Observable is subscribed.
     */
    @POST("/app/device")
    Observable<BaseResponse> reportDevice(@Body AppDeviceBean appDeviceBean);
}
