/*
 * Forwards the publish feature's calls to a PublishRemoteSource through one shared instance:
 * status, paged lists, posting, deleting, reporting and sticking posts. getInstance builds the
 * instance once under a class lock and, on every call, stores the given source in a static field,
 * so the last source passed serves every caller. Each method returns the remote's Observable
 * unchanged, with no caching, mapping or argument checks.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.PubApi;
import com.zalranor.detective.model.source.bean.AbusePubBean;
import com.zalranor.detective.model.source.bean.UserPublishBean;
import com.zalranor.detective.model.source.remote.PublishRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.model.source.response.PubStatusResponse;

import io.reactivex.Observable;

public class PublishDataSource implements PubApi {
    private static PublishDataSource instance;
    /**
     * Typed as the PubApi interface, so the PublishRemoteSource assigned in getInstance must
     * itself be a PubApi, and every call below dispatches through that interface.
     */
    private static PubApi remote;

    private PublishDataSource() {
    }


    public static PublishDataSource getInstance(PublishRemoteSource remoteSource) {

        if (instance == null) {
            synchronized (PublishDataSource.class) {
                if (instance == null) {
                    instance = new PublishDataSource();
                }
            }
        }
        remote = remoteSource;
        return instance;
    }


    @Override
    public Observable<PubStatusResponse> getPubStatus() {
        return remote.getPubStatus();
    }

    @Override
    public Observable<PubListResponse> getPubList(int page, int limit) {
        // page and limit reach the remote exactly as given, and zero or negative values are not
        // rejected here; the other two list methods behave the same way.
        return remote.getPubList(page, limit);
    }

    @Override
    public Observable<PubListResponse> getPubWithMe(int page, int limit) {
        return remote.getPubWithMe(page, limit);
    }

    @Override
    public Observable<PubListResponse> getMyPubList(int page, int limit) {
        return remote.getMyPubList(page, limit);
    }

    @Override
    public Observable<BaseResponse> publish(UserPublishBean bean) {
        return remote.publish(bean);
    }

    @Override
    public Observable<BaseResponse> deletePub(int pubId) {
        return remote.deletePub(pubId);
    }

    @Override
    public Observable<BaseResponse> reportPub(int pubId, AbusePubBean bean) {
        return remote.reportPub(pubId, bean);
    }

    @Override
    public Observable<BaseResponse> stickPub(int pubId, int anonymous) {
        return remote.stickPub(pubId, anonymous);
    }

}
