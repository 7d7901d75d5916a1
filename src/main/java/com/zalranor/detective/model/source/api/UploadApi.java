/*
 * Declares Retrofit endpoints that request upload tokens. Both post an UploadTokenBean and parse
 * an UploadTokenResponse.
 */
package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.UploadTokenResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UploadApi {

    /**
     * 获取文件上传token
     */
    @POST("/upload/token")
    Observable<UploadTokenResponse> getUploadToken(@Body UploadTokenBean typeBean);

    /**
     * Uses the same body and response types as getUploadToken but posts to the video token path.
     */
    @POST("/upload/video_token")
    Observable<UploadTokenResponse> getVideoUploadToken(@Body UploadTokenBean typeBean);
}
