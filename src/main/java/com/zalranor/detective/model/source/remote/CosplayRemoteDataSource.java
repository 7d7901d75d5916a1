/*
 * Exposes the cosplay, reading-background and live-background endpoints by delegating every
 * CosplayApi method to a Retrofit service proxy held in one field. Each method passes its
 * arguments through in the same order and returns the delegate's Observable unchanged. No
 * threading, caching, validation or error mapping is added, so subscribing, scheduling and
 * handling failures all stay with the caller.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.CosplayApi;
import com.zalranor.detective.model.source.bean.PurchaseCosplayBean;
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean;
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean;
import com.zalranor.detective.model.source.bean.UpdateLiveBgBean;
import com.zalranor.detective.model.source.bean.UpdateReadBackgroundBean;
import com.zalranor.detective.model.source.bean.UserCosplayBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CosOutFitMedalsResponse;
import com.zalranor.detective.model.source.response.CosProductResponse;
import com.zalranor.detective.model.source.response.CosplayCateItem;
import com.zalranor.detective.model.source.response.CosplayCollectionRes;
import com.zalranor.detective.model.source.response.CosplayPackageCollectionRes;
import com.zalranor.detective.model.source.response.ReadBackgroundRes;
import com.zalranor.detective.model.source.response.UserCosplayListResponse;

import io.reactivex.Observable;

import java.util.List;

public class CosplayRemoteDataSource implements CosplayApi {
    /**
     * Created once per instance while fields initialize. It is package-private and not final, so
     * code in the same package can reassign it, and every method reads it at call time.
     */
    CosplayApi api = RetrofitClient.createService(CosplayApi.class);

    @Override
    public Observable<CosProductResponse> getCosProducts(int cosType) {
        // cosType is forwarded without a range or sign check, so which values are valid is decided
        // by the delegate.
        return api.getCosProducts(cosType);
    }

    @Override
    public Observable<BaseResponse> purchaseCosplay(PurchaseCosplayBean purchaseCosplayBean) {
        // The bean goes to the delegate as the same reference, with no null check or copy made
        // here.
        return api.purchaseCosplay(purchaseCosplayBean);
    }

    @Override
    public Observable<BaseResponse> updateUserCosplay(UserCosplayBean cosplayBean) {
        return api.updateUserCosplay(cosplayBean);
    }

    @Override
    public Observable<ReadBackgroundRes> getReadBackgrounds(int readType) {
        // Shares its response type with getReadBackgroundSetting, so the same handling code can
        // consume both results. Only the method and its int argument differ.
        return api.getReadBackgrounds(readType);
    }

    @Override
    public Observable<BaseResponse> purchaseReadBackground(PurchaseReadBgBean purchaseReadBgBean) {
        return api.purchaseReadBackground(purchaseReadBgBean);
    }

    @Override
    public Observable<BaseResponse> updateReadBackground(UpdateReadBackgroundBean readBackgroundBean) {
        return api.updateReadBackground(readBackgroundBean);
    }

    @Override
    public Observable<ReadBackgroundRes> getReadBackgroundSetting(int settingType) {
        return api.getReadBackgroundSetting(settingType);
    }

    @Override
    public Observable<List<CosplayCateItem>> getCosplayCategories() {
        return api.getCosplayCategories();
    }

    @Override
    public Observable<UserCosplayListResponse> getUserCosplayBag(int cate, int page, int page_size) {
        // cate, page and page_size are three adjacent ints forwarded by position, so a swap at the
        // call site still compiles.
        return api.getUserCosplayBag(cate, page, page_size);
    }

    @Override
    public Observable<BaseResponse> purchaseLiveBackground(PurchaseLiveBgBean liveBgBean) {
        return api.purchaseLiveBackground(liveBgBean);
    }

    @Override
    public Observable<BaseResponse> wearLiveBackground(UpdateLiveBgBean updateLiveBgBean) {
        // Wearing is its own call, separate from purchaseLiveBackground, and nothing here checks
        // that the background was bought first.
        return api.wearLiveBackground(updateLiveBgBean);
    }

    /**
     * Arguments keep their order (page, then size). Both are ints, so the compiler cannot catch a
     * swap.
     */
    @Override
    public Observable<CosplayCollectionRes> getCosOutfitsCollection(int page, int size) {
        return api.getCosOutfitsCollection(page,size);
    }

    /**
     * page comes before limit. Both are ints, so swapped values still compile and silently
     * query the wrong set.
     */
    @Override
    public Observable<CosplayPackageCollectionRes> getCosOutfits(int page, int limit) {
        return api.getCosOutfits(page,limit);
    }

    @Override
    public Observable<BaseResponse> likeCosOutfit(String outfitId) {
        // outfitId is sent with no null or empty check. Like and unlike are independent calls, so
        // this class keeps no record of an outfit's liked state.
        return api.likeCosOutfit(outfitId);
    }

    @Override
    public Observable<BaseResponse> unlikeCosOutfit(String outfitId) {
        return api.unlikeCosOutfit(outfitId);
    }

    @Override
    public Observable<CosOutFitMedalsResponse> getCosOutfitMedals() {
        return api.getCosOutfitMedals();
    }

}
