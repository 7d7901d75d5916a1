/*
 * Forwards system-configuration requests (general config, banners, ad config, regions and notices)
 * to a SysApi proxy created in the constructor. Each proxy Observable is returned unchanged, and
 * this class keeps no results, so every call goes to the proxy again.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.SysApi;
import com.zalranor.detective.model.source.response.SysAdConfigResponse;
import com.zalranor.detective.model.source.response.SysAreaNumResponse;
import com.zalranor.detective.model.source.response.SysBannerResponse;
import com.zalranor.detective.model.source.response.SysConfigResponse;
import com.zalranor.detective.model.source.response.SysNoticeResponse;

import io.reactivex.Observable;

/**
 * @desp 系统配置接口
 */
public class SysRemoteSource implements SysApi {

    private SysApi api;

    public SysRemoteSource() {
        api = RetrofitClient.createService(SysApi.class);
    }

    @Override
    public Observable<SysConfigResponse> getSysConfig() {
        return api.getSysConfig();
    }

    /**
     * Both ints go through unchecked.
     */
    @Override
    public Observable<SysBannerResponse> getBanners(int pos, int limit) {
        return api.getBanners(pos, limit);
    }

    /**
     * Both strings are forwarded as given with no null or empty check; what lastProvider and
     * deviceId must contain is decided by the API.
     */
    @Override
    public Observable<SysAdConfigResponse> getAdConfig(String lastProvider, String deviceId) {
        return api.getAdConfig(lastProvider, deviceId);
    }

    @Override
    public Observable<SysAreaNumResponse> getRegions() {
        return api.getRegions();
    }

    /**
     * type is an unchecked int forwarded as is.
     */
    @Override
    public Observable<SysNoticeResponse> getNotices(int type) {
        return api.getNotices(type);
    }

}
