package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.PubApi;
import com.zalranor.detective.model.source.bean.AbusePubBean;
import com.zalranor.detective.model.source.bean.UserPublishBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.model.source.response.PubStatusResponse;

import io.d.i_2;

/**
 * Forwards every PubApi call to a Retrofit proxy with no changes of its own.
 */
public class PublishRemoteSource implements PubApi {

    private PubApi api;

    public PublishRemoteSource() {
        api = RetrofitClient.createService(PubApi.class);
    }

    @Override
    public i_2<PubStatusResponse> getPubStatus() {
        return api.getPubStatus();
    }

    /**
     * start and limit are passed straight through; this class checks no paging bounds.
     */
    @Override
    public i_2<PubListResponse> getPubList(int start, int limit) {
        return api.getPubList(start, limit);
    }

    @Override
    public i_2<PubListResponse> getMyPubList(int start, int limit) {
        return api.getMyPubList(start, limit);
    }


    @Override
    public i_2<PubListResponse> getPubWithMe(int start, int limit) {
        return api.getPubWithMe(start, limit);
    }

    @Override
    public i_2<BaseResponse> publish(UserPublishBean userPublishBean) {

        return api.publish(userPublishBean);
    }

    /**
     * Delete, report and stick all key on the int playbookId, not on an id inside a bean.
     */
    @Override
    public i_2<BaseResponse> deletePub(int playbookId) {
        return api.deletePub(playbookId);
    }

    @Override
    public i_2<BaseResponse> reportPub(int playbookId, AbusePubBean bean) {
        return api.reportPub(playbookId, bean);
    }

    /**
     * orderType goes through as a raw int; its allowed values are set by the API, not here.
     */
    @Override
    public i_2<BaseResponse> stickPub(int playbookId, int orderType) {
        return api.stickPub(playbookId, orderType);
    }
}
