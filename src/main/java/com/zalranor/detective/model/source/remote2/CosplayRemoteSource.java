/*
 * Forwards cosplay purchases, outfit collections and likes, and read- and live-background requests
 * to a CosplayRemoteDataSource, returning each Observable unchanged. The delegate is a public
 * static field that getInstance overwrites on every call. Every instance therefore shares one
 * delegate, and that delegate must be set before any method runs. Two convenience methods add no
 * request of their own: they call getReadBackgrounds or getReadBackgroundSetting with the fixed
 * type 1.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.CosplayApi;
import com.zalranor.detective.model.source.bean.PurchaseCosplayBean;
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean;
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean;
import com.zalranor.detective.model.source.bean.UpdateLiveBgBean;
import com.zalranor.detective.model.source.bean.UpdateReadBackgroundBean;
import com.zalranor.detective.model.source.bean.UserCosplayBean;
import com.zalranor.detective.model.source.remote.CosplayRemoteDataSource;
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

public class CosplayRemoteSource implements CosplayApi {

    /**
     * Public and static, so it is shared by all instances and can be read or reassigned from
     * outside the class. getInstance replaces it on each call.
     */
    public static CosplayRemoteDataSource api;

    /**
     * Lazily created shared instance. The class declares no constructor, so other code can also
     * create instances, and all of them use the same static delegate.
     */
    private static CosplayRemoteSource instance;

    /**
     * Creates the instance only on the first call, then sets the static delegate on every call, so
     * the last argument passed is what all methods use.
     */
    public static CosplayRemoteSource getInstance(CosplayRemoteDataSource api) {
        if (instance == null) {
            synchronized (CosplayRemoteSource.class) {
                if (instance == null) {
                    instance = new CosplayRemoteSource();
                }
            }
        }
        // Because this assigns a static field, the delegate changes for every holder of this
        // class, not only for the returned instance.
        CosplayRemoteSource.api = api;
        return instance;
    }

    @Override
    public Observable<CosProductResponse> getCosProducts(int categoryID) {
        return api.getCosProducts(categoryID);
    }

    @Override
    public Observable<BaseResponse> purchaseCosplay(PurchaseCosplayBean purchaseCosplayBean) {
        return api.purchaseCosplay(purchaseCosplayBean);
    }

    @Override
    public Observable<BaseResponse> updateUserCosplay(UserCosplayBean userCosplayBean) {
        return api.updateUserCosplay(userCosplayBean);
    }

    /**
     * Goes through getReadBackgrounds rather than the delegate directly, so a subclass override of
     * getReadBackgrounds also changes this result. The type passed is fixed at 1.
     */
    public Observable<ReadBackgroundRes> getDefaultReadBackground() {
        return getReadBackgrounds(1);
    }

    @Override
    public Observable<ReadBackgroundRes> getReadBackgrounds(int type) {
        return api.getReadBackgrounds(type);
    }

    @Override
    public Observable<BaseResponse> purchaseReadBackground(PurchaseReadBgBean bean) {
        return api.purchaseReadBackground(bean);
    }

    @Override
    public Observable<BaseResponse> updateReadBackground(UpdateReadBackgroundBean updateReadBackgroundBean) {
        return api.updateReadBackground(updateReadBackgroundBean);
    }

    /**
     * Calls getReadBackgroundSetting, not getReadBackgrounds, with type 1. Although both return
     * ReadBackgroundRes, the two default methods reach different delegate methods.
     */
    public Observable<ReadBackgroundRes> getDefaultLiveBackground() {
        return getReadBackgroundSetting(1);
    }

    @Override
    public Observable<ReadBackgroundRes> getReadBackgroundSetting(int type) {
        return api.getReadBackgroundSetting(type);
    }

    @Override
    public Observable<List<CosplayCateItem>> getCosplayCategories() {
        return api.getCosplayCategories();
    }

    /**
     * The three ints are forwarded in the order given.
     */
    @Override
    public Observable<UserCosplayListResponse> getUserCosplayBag(int category, int page, int limit) {
        return api.getUserCosplayBag(category, page, limit);
    }

    @Override
    public Observable<BaseResponse> purchaseLiveBackground(PurchaseLiveBgBean bean) {
        return api.purchaseLiveBackground(bean);
    }

    @Override
    public Observable<BaseResponse> wearLiveBackground(UpdateLiveBgBean bean) {
        return api.wearLiveBackground(bean);
    }

    @Override
    public Observable<CosplayCollectionRes> getCosOutfitsCollection(int page, int size) {
        // page and size are forwarded in this order; getCosOutfits below takes the same pair but
        // returns a different response type.
        return api.getCosOutfitsCollection(page, size);
    }

    @Override
    public Observable<CosplayPackageCollectionRes> getCosOutfits(int page, int size) {
        return api.getCosOutfits(page, size);
    }

    @Override
    public Observable<BaseResponse> likeCosOutfit(String outfitId) {
        // Nothing here tracks whether the outfit is already liked, so repeated like or unlike
        // calls each reach the delegate.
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
