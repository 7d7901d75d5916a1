/*
 * Sends feedback submissions and history queries to a FeedbackRemoteDataSource through a shared
 * instance whose static delegate is replaced on every getInstance call. getInstance must be called
 * before either method, otherwise api is null.
 */
package com.zalranor.detective.model.source.remote2;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.api.FeedbackApi;
import com.zalranor.detective.model.source.bean.FeedBackBean;
import com.zalranor.detective.model.source.remote.FeedbackRemoteDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FeedbackRecordResponse;

import io.reactivex.Observable;

public class FeedbackRemoteSource implements FeedbackApi {
    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unlocked outer null check.
     */
    public volatile static FeedbackRemoteSource instance;

    public static FeedbackRemoteDataSource api;

    /**
     * Private, so getInstance is the only way to create an instance.
     */
    private FeedbackRemoteSource() {

    }

    public static FeedbackRemoteSource getInstance(FeedbackRemoteDataSource remoteDataSource) {
        if (instance == null) {
            synchronized (FeedbackRemoteSource.class) {
                if (instance == null) {
                    instance = new FeedbackRemoteSource();
                }
            }
        }
        // Replaces the public static delegate each time, so a later getInstance with another
        // source redirects calls made through references obtained earlier.
        api = remoteDataSource;
        return instance;
    }

    @Override
    public Observable<BaseResponse> submitFeedback(FeedBackBean bean) {
        return api.submitFeedback(bean);
    }

    /**
     * id may be null and is forwarded unchanged; the data source decides what null means.
     */
    @Override
    public Observable<FeedbackRecordResponse> getFeedbackHistory(@Nullable String id) {
        return api.getFeedbackHistory(id);
    }
}
