package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.UploadApi;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.UploadTokenResponse;

import io.d.i_2;

/**
 * 获取上传token
 */
public class UploadTokenRemoteSource implements UploadApi {
    /**
     * Proxy for UploadApi; image and video tokens come from separate calls that take the same
     * bean.
     */
    private UploadApi api;

    public UploadTokenRemoteSource() {
        api = RetrofitClient.createService(UploadApi.class);
    }

    @Override
    public i_2<UploadTokenResponse> getUploadToken(UploadTokenBean bean) {
        return api.getUploadToken(bean);
    }

    /**
     * Uses the same UploadTokenBean and response type as getUploadToken; only the endpoint in
     * UploadApi differs.
     */
    @Override
    public i_2<UploadTokenResponse> getVideoUploadToken(UploadTokenBean bean) {
        return api.getVideoUploadToken(bean);
    }
}
