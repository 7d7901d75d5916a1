/*
 * Shares one repository for diamond card requests and forwards each to a DiamondCardRemoteSource.
 * The requests are the product list, card detail, sign-in, sending a card, present card detail and
 * receipts. getInstance builds the instance once under a class lock and stores the given source in
 * a static field on every call, so all callers share the source passed most recently.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.DiamondCardApi;
import com.zalranor.detective.model.source.bean.RecieptDiamondBean;
import com.zalranor.detective.model.source.bean.SendDiamondCardBean;
import com.zalranor.detective.model.source.remote.DiamondCardRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.DiamondCardDetailResponse;
import com.zalranor.detective.model.source.response.PresentCardDetailResponse;
import com.zalranor.detective.model.source.response.ProductResponse;

import io.reactivex.Observable;

/**
 * Repository
 */
public class DiamondRepository implements DiamondCardApi {

    private static DiamondRepository instance = null;

    /**
     * The double null check under the lock creates at most one instance. The source is replaced on
     * every call, even when the instance already exists.
     */
    public static DiamondRepository getInstance(DiamondCardRemoteSource remote) {
        if (instance == null) {
            synchronized (DiamondRepository.class) {
                if (instance == null) {
                    instance = new DiamondRepository();
                }
            }
        }
        remoteSource = remote;
        return instance;
    }

    /**
     * Static and public, so one value is shared by every reference to the repository and can also
     * be assigned directly. It is null until set, and any method called before then throws
     * NullPointerException.
     */
    public static DiamondCardRemoteSource remoteSource;

    @Override
    public Observable<ProductResponse> getProducts() {
        return remoteSource.getProducts();
    }

    @Override
    public Observable<DiamondCardDetailResponse> getDiamondCardDetail() {
        return remoteSource.getDiamondCardDetail();
    }

    @Override
    public Observable<BaseResponse> signInDiamondCard() {
        return remoteSource.signInDiamondCard();
    }

    @Override
    public Observable<BaseResponse> sendDiamondCard(SendDiamondCardBean bean) {
        return remoteSource.sendDiamondCard(bean);
    }

    @Override
    public Observable<PresentCardDetailResponse> getPresentCardDetail(String cardId) {
        return remoteSource.getPresentCardDetail(cardId);
    }

    @Override
    public Observable<BaseResponse> submitDiamondReceipt(RecieptDiamondBean bean) {
        return remoteSource.submitDiamondReceipt(bean);
    }
}
