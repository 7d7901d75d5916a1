/*
 * Forwards the app start and device reports to an AppRemoteDataSource through one shared instance.
 * getInstance creates that instance once, then on every call replaces its remote with the
 * argument, so the source passed most recently serves every holder. Both report methods return the
 * remote's Observable as is, with no mapping or caching.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.AppReportApi;
import com.zalranor.detective.model.source.bean.AppDeviceBean;
import com.zalranor.detective.model.source.bean.AppStartBean;
import com.zalranor.detective.model.source.remote.AppRemoteDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;

import io.reactivex.Observable;

public class AppDataSource implements AppReportApi {

    private AppRemoteDataSource remote;
    private static AppDataSource instance;

    private AppDataSource() {
    }

    public static AppDataSource getInstance(AppRemoteDataSource remoteSource) {
        if (instance == null) {
            synchronized (AppDataSource.class) {
                if (instance == null) {
                    instance = new AppDataSource();
                }
            }
        }
        // Runs even when the instance already exists; after passing null here, every later report
        // call throws NullPointerException.
        instance.remote = remoteSource;
        return instance;
    }

    /**
     * APP 启动应答请求
     * @param bean
     * @return
     */
    @Override
    public Observable<BaseResponse> reportStart(AppStartBean bean) {
        return remote.reportStart(bean);
    }

    /**
     * 上报设备信息
     * @param bean
     * @return
     */
    @Override
    public Observable<BaseResponse> reportDevice(AppDeviceBean bean) {
        return remote.reportDevice(bean);
    }
}
