/*
 * Retrofit declaration that fetches version data for an integer app version.
 */
package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.response.AppVersionResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppVersionApi {

    /**
     * An int cannot be null, so version=0 is still sent.
     */
    @GET("/app/version")
    Observable<AppVersionResponse> getAppVersion(@Query("version") int appversion);
}
