/*
 * Sends feedback and loads feedback history by forwarding to a Retrofit proxy of FeedbackApi,
 * returning each Observable unchanged.
 */
package com.zalranor.detective.model.source.remote;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.FeedbackApi;
import com.zalranor.detective.model.source.bean.FeedBackBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FeedbackRecordResponse;

import io.reactivex.Observable;

public class FeedbackRemoteDataSource implements FeedbackApi {
    /**
     * One proxy per instance, created during field initialization.
     */
    private FeedbackApi api = RetrofitClient.createService(FeedbackApi.class);

    @Override
    public Observable<BaseResponse> submitFeedback(FeedBackBean requestBody) {
        // The feedback bean is forwarded as-is, with no null check or field validation before the
        // request.
        return api.submitFeedback(requestBody);
    }

    /**
     * A null id is allowed and passed through as null. What null means is decided by the
     * delegate.
     */
    @Override
    public Observable<FeedbackRecordResponse> getFeedbackHistory(@Nullable String id) {
        return api.getFeedbackHistory(id);
    }
}
