/*
 * Serves system data (config, banners, ad config, regions and notices) through one lazily created
 * repository. It forwards each call to a SysRemoteSource and returns that source's Observable
 * unchanged. getInstance replaces the static source on every call, so callers share whichever
 * source was passed last.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.SysApi;
import com.zalranor.detective.model.source.remote.SysRemoteSource;
import com.zalranor.detective.model.source.response.SysAdConfigResponse;
import com.zalranor.detective.model.source.response.SysAreaNumResponse;
import com.zalranor.detective.model.source.response.SysBannerResponse;
import com.zalranor.detective.model.source.response.SysConfigResponse;
import com.zalranor.detective.model.source.response.SysNoticeResponse;

import io.reactivex.Observable;

/**
 * Repository
 */
public class SysRepository implements SysApi {
    private static SysRepository instance = null;

    /**
     * Creation is double-checked under the class lock; the source assignment below runs every
     * time, not only on first use.
     */
    public static SysRepository getInstance(SysRemoteSource mRemote) {
        if (instance == null) {
            synchronized (SysRepository.class) {
                if (instance == null) {
                    instance = new SysRepository();
                }
            }
        }
        remote = mRemote;
        return instance;
    }

    /**
     * Public and static, so any code can reassign it, and every method below reads it at call
     * time. It is null before the first getInstance.
     */
    public static SysRemoteSource remote;

    @Override
    public Observable<SysConfigResponse> getSysConfig() {
        return remote.getSysConfig();
    }

    /**
     * pos and limit are forwarded as ints without range checks.
     */
    @Override
    public Observable<SysBannerResponse> getBanners(int pos, int limit) {
        return remote.getBanners(pos, limit);
    }

    @Override
    public Observable<SysAdConfigResponse> getAdConfig(String lastProvider, String deviceId) {
        // Both parameters are forwarded as given.
        return remote.getAdConfig(lastProvider, deviceId);
    }

    @Override
    public Observable<SysAreaNumResponse> getRegions() {
        return remote.getRegions();
    }

    /**
     * type is an int passed through unchanged.
     */
    @Override
    public Observable<SysNoticeResponse> getNotices(int type) {
        return remote.getNotices(type);
    }
}
