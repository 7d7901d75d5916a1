/*
 * Retrofit endpoints for posts under /pub: the status, three paged lists, publishing, and
 * deleting, reporting or sticking a post by its integer id. Each call returns an Observable, so no
 * request is made until it is subscribed, and each new subscription sends the request again.
 */
package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.bean.AbusePubBean;
import com.zalranor.detective.model.source.bean.UserPublishBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.model.source.response.PubStatusResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PubApi {
    @GET("/pub/status")
    Observable<PubStatusResponse> getPubStatus();

    /**
     * pub_id fills the {pub_id} path segment. reportPub and stickPub take the same id the same
     * way.
     */
    @DELETE("/pub/{pub_id}")
    Observable<BaseResponse> deletePub(@Path("pub_id") int pub_id);

    /**
     * page and limit are plain ints, so both are always sent. getMyPubList and getPubWithMe use
     * the same paging pair.
     */
    @GET("/pub/list")
    Observable<PubListResponse> getPubList(@Query("page") int page, @Query("limit") int limit);

    @POST("/pub/{pub_id}/abuse")
    Observable<BaseResponse> reportPub(@Path("pub_id") int pub_id, @Body AbusePubBean abusePubBean);

    @POST("/pub")
    Observable<BaseResponse> publish(@Body UserPublishBean userPublishBean);

    @GET("/pub/my")
    Observable<PubListResponse> getMyPubList(@Query("page") int page, @Query("limit") int limit);

    @GET("/pub/with_me")
    Observable<PubListResponse> getPubWithMe(@Query("page") int page, @Query("limit") int limit);

    /**
     * This POST has no body. anonymous goes in the query string beside the path id.
     */
    @POST("/pub/{pub_id}/stick")
    Observable<BaseResponse> stickPub(@Path("pub_id") int pub_id, @Query("anonymous") int anonymous);
}
