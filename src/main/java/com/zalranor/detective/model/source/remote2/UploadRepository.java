/*
 * Hands out upload tokens through one lazily built repository, forwarding both token requests to
 * an UploadTokenRemoteSource with the same bean type. getInstance sets the static source every
 * time it runs.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.UploadApi;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource;
import com.zalranor.detective.model.source.response.UploadTokenResponse;

import io.reactivex.Observable;

/**
 * Repository
 */
public class UploadRepository implements UploadApi {
    private static UploadRepository instance = null;

    public static UploadRepository getInstance(UploadTokenRemoteSource mRemote) {
        if (instance == null) {
            synchronized (UploadRepository.class) {
                if (instance == null) {
                    instance = new UploadRepository();
                }
            }
        }
        remote = mRemote;
        return instance;
    }

    /**
     * Static and null until getInstance; both token methods read it at call time.
     */
    private static UploadTokenRemoteSource remote;


    /**
     * Private, so the repository is obtained only through getInstance.
     */
    private UploadRepository() {
    }

    @Override
    public Observable<UploadTokenResponse> getUploadToken(UploadTokenBean uploadTokenBean) {
        return remote.getUploadToken(uploadTokenBean);
    }

    /**
     * Uses the same bean and response types as getUploadToken but calls a separate source method.
     */
    @Override
    public Observable<UploadTokenResponse> getVideoUploadToken(UploadTokenBean uploadTokenBean) {
        return remote.getVideoUploadToken(uploadTokenBean);
    }
}
