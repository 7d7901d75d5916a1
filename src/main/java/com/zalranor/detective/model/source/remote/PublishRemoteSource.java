package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.PubApi;
import com.zalranor.detective.model.source.bean.AbusePubBean;
import com.zalranor.detective.model.source.bean.UserPublishBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.model.source.response.PubStatusResponse;

import io.reactivex.Observable;

/**
 * Forwards every PubApi call to a Retrofit proxy with no changes of its own.
 */
public class PublishRemoteSource implements PubApi {

    private PubApi api;

    public PublishRemoteSource() {
        api = RetrofitClient.createService(PubApi.class);
    }

    @Override
    public Observable<PubStatusResponse> getPubStatus() {
        return api.getPubStatus();
    }

    /**
     * page and limit are passed straight through; this class checks no paging bounds.
     */
    @Override
    public Observable<PubListResponse> getPubList(int page, int limit) {
        return api.getPubList(page, limit);
    }

    @Override
    public Observable<PubListResponse> getMyPubList(int page, int limit) {
        return api.getMyPubList(page, limit);
    }


    @Override
    public Observable<PubListResponse> getPubWithMe(int page, int limit) {
        return api.getPubWithMe(page, limit);
    }

    @Override
    public Observable<BaseResponse> publish(UserPublishBean userPublishBean) {

        return api.publish(userPublishBean);
    }

    /**
     * Delete, report and stick all key on the int pubId, not on an id inside a bean.
     */
    @Override
    public Observable<BaseResponse> deletePub(int pubId) {
        return api.deletePub(pubId);
    }

    @Override
    public Observable<BaseResponse> reportPub(int pubId, AbusePubBean bean) {
        return api.reportPub(pubId, bean);
    }

    /**
     * anonymous goes through as a raw int; its allowed values are set by the API, not here.
     */
    @Override
    public Observable<BaseResponse> stickPub(int pubId, int anonymous) {
        return api.stickPub(pubId, anonymous);
    }
}
