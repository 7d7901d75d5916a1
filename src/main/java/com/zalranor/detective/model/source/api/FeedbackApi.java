/*
 * Two Retrofit calls for user feedback: one posts a FeedBackBean body to /feedback, and one reads
 * past entries from /feedback/history. Each returns an RxJava Observable.
 */
package com.zalranor.detective.model.source.api;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.bean.FeedBackBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FeedbackRecordResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FeedbackApi {

    /**
     * 提交反馈内容
     */
    @POST("/feedback")
    Observable<BaseResponse> submitFeedback(@Body FeedBackBean userFeedBackBean);

    /**
     * 拉取反馈历史
     */
    @GET("/feedback/history")
    Observable<FeedbackRecordResponse> getFeedbackHistory(@Nullable @Query("id") String id);
}
