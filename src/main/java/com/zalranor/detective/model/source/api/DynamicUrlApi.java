/*
 * Fetches the body of any URL the caller supplies through the shared Retrofit client.
 */
package com.zalranor.detective.model.source.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.http.Streaming;

public interface DynamicUrlApi {

    @Streaming
    @GET
    Observable<ResponseBody> getDynamicUrl(@Url String url);
}
