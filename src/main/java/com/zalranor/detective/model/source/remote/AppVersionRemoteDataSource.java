/*
 * Asks a service built from AppVersionApi for version information, passing the version code
 * through and returning its Observable unchanged.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.AppVersionApi;
import com.zalranor.detective.model.source.response.AppVersionResponse;

import io.reactivex.Observable;

public class AppVersionRemoteDataSource implements AppVersionApi {
    AppVersionApi api;

    public AppVersionRemoteDataSource() {
        api = RetrofitClient.createService(AppVersionApi.class);
    }

    /**
     * versionCode reaches the service unchecked, including zero or negative values.
     */
    @Override
    public Observable<AppVersionResponse> getAppVersion(int versionCode) {
        return api.getAppVersion(versionCode);
    }
}
