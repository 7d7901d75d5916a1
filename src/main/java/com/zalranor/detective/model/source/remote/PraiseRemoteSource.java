/*
 * Forwards praise calls (record lookup, product list and order creation) to a PraiseApi proxy
 * built in the constructor, and returns each Observable unchanged.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.PraiseApi;
import com.zalranor.detective.model.source.bean.PraiseOrderBean;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.model.source.response.PraiseOrderResponse;
import com.zalranor.detective.model.source.response.PraiseProductResponse;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * 点赞
 */
public class PraiseRemoteSource implements PraiseApi {

    private PraiseApi api;

    public PraiseRemoteSource() {
        api = RetrofitClient.createService(PraiseApi.class);
    }

    /**
     * The HashMap goes to the proxy as given, so its keys and values must already be in the form
     * the API expects; this class adds, removes and checks none of them.
     */
    @Override
    public Observable<PlaybookPraiseResponse> getPraiseRecords(HashMap<String, String> params) {
        return api.getPraiseRecords(params);
    }

    @Override
    public Observable<PraiseProductResponse> getPraiseProducts() {
        return api.getPraiseProducts();
    }

    @Override
    public Observable<PraiseOrderResponse> createPraiseOrder(PraiseOrderBean bean) {
        return api.createPraiseOrder(bean);
    }
}
