/*
 * Fetches upload tokens through an UploadApi proxy built in the constructor. The two token
 * requests share UploadTokenBean and UploadTokenResponse and differ only in which proxy method is
 * called.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.UploadApi;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.UploadTokenResponse;

import io.reactivex.Observable;

/**
 * 获取上传token
 */
public class UploadTokenRemoteSource implements UploadApi {
    private UploadApi api;

    public UploadTokenRemoteSource() {
        api = RetrofitClient.createService(UploadApi.class);
    }

    @Override
    public Observable<UploadTokenResponse> getUploadToken(UploadTokenBean bean) {
        return api.getUploadToken(bean);
    }

    @Override
    public Observable<UploadTokenResponse> getVideoUploadToken(UploadTokenBean bean) {
        return api.getVideoUploadToken(bean);
    }
}
