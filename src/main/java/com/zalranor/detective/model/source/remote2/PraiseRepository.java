/*
 * Passes praise requests (records selected by a query map, the product list and order creation) to
 * a PraiseRemoteSource through one lazily built instance. getInstance replaces the static source
 * on each call, so the last source given serves every caller.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.PraiseApi;
import com.zalranor.detective.model.source.bean.PraiseOrderBean;
import com.zalranor.detective.model.source.remote.PraiseRemoteSource;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.model.source.response.PraiseOrderResponse;
import com.zalranor.detective.model.source.response.PraiseProductResponse;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Repository
 */
public class PraiseRepository implements PraiseApi {
    private static PraiseRepository instance = null;

    /**
     * Checking again inside the synchronized block keeps creation to one instance under concurrent
     * first calls; the source assignment runs on every call.
     */
    public static PraiseRepository getInstance(PraiseRemoteSource mRemote) {
        if (instance == null) {
            synchronized (PraiseRepository.class) {
                if (instance == null) {
                    instance = new PraiseRepository();
                }
            }
        }
        remote = mRemote;
        return instance;
    }

    /**
     * Static, so it is shared rather than per instance, and null until getInstance runs.
     */
    private static PraiseRemoteSource remote;

    @Override
    public Observable<PlaybookPraiseResponse> getPraiseRecords(HashMap<String, String> query) {
        return remote.getPraiseRecords(query);
    }

    @Override
    public Observable<PraiseProductResponse> getPraiseProducts() {
        return remote.getPraiseProducts();
    }

    @Override
    public Observable<PraiseOrderResponse> createPraiseOrder(PraiseOrderBean bean) {
        return remote.createPraiseOrder(bean);
    }
}
