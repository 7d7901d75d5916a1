/*
 * Forwards the diamond-card calls (product list, card detail, sign-in, sending a card,
 * present-card detail and receipt submission) to a DiamondCardApi proxy created in the
 * constructor. Each method passes its arguments through and returns the proxy's Observable
 * unchanged, so validation, scheduling and error handling are left to the caller that subscribes.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.DiamondCardApi;
import com.zalranor.detective.model.source.bean.RecieptDiamondBean;
import com.zalranor.detective.model.source.bean.SendDiamondCardBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.DiamondCardDetailResponse;
import com.zalranor.detective.model.source.response.PresentCardDetailResponse;
import com.zalranor.detective.model.source.response.ProductResponse;

import io.reactivex.Observable;

/**
 * @desp 签到钻石卡
 */
public class DiamondCardRemoteSource implements DiamondCardApi {
    private DiamondCardApi api;

    public DiamondCardRemoteSource() {
        api = RetrofitClient.createService(DiamondCardApi.class);
    }

    @Override
    public Observable<ProductResponse> getProducts() {
        return api.getProducts();
    }

    @Override
    public Observable<DiamondCardDetailResponse> getDiamondCardDetail() {
        return api.getDiamondCardDetail();
    }

    /**
     * Takes no arguments, so whose sign-in is recorded is decided outside this class and not by
     * anything passed here.
     */
    @Override
    public Observable<BaseResponse> signInDiamondCard() {
        return api.signInDiamondCard();
    }

    @Override
    public Observable<BaseResponse> sendDiamondCard(SendDiamondCardBean bean) {
        return api.sendDiamondCard(bean);
    }

    @Override
    public Observable<PresentCardDetailResponse> getPresentCardDetail(String cardId) {
        return api.getPresentCardDetail(cardId);
    }

    @Override
    public Observable<BaseResponse> submitDiamondReceipt(RecieptDiamondBean bean) {
        return api.submitDiamondReceipt(bean);
    }
}
