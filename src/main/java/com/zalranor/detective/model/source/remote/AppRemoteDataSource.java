/*
 * Forwards app start and device reports to a service built from AppReportApi, and returns each
 * call's Observable<BaseResponse> unchanged for the caller to subscribe to.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.AppReportApi;
import com.zalranor.detective.model.source.bean.AppDeviceBean;
import com.zalranor.detective.model.source.bean.AppStartBean;
import com.zalranor.detective.model.source.response.BaseResponse;

import io.reactivex.Observable;

public class AppRemoteDataSource implements AppReportApi {
    /**
     * Set once in the constructor, and every method delegates to it, so this class adds no logic
     * of its own.
     */
    private AppReportApi api;

    public AppRemoteDataSource() {
        api = RetrofitClient.createService(AppReportApi.class);
    }

    @Override
    public Observable<BaseResponse> reportStart(AppStartBean start) {
        return api.reportStart(start);
    }

    @Override
    public Observable<BaseResponse> reportDevice(AppDeviceBean start) {
        return api.reportDevice(start);
    }
}
