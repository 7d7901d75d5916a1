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

import io.d.i_2;

import java.util.List;

/**
 * Forwards every CosplayApi call unchanged to the service built by RetrofitClient. Nothing is
 * validated, cached or retried here, so arguments, nulls included, reach the api object exactly as
 * given, and its result object is returned as is.
 */
public class CosplayRemoteDataSource implements CosplayApi {
    /**
     * Unlike the other remote sources this field has no access modifier, so code in the same
     * package can swap the delegate, for example to supply a stub. It is created once per
     * instance, when the instance is constructed.
     */
    CosplayApi api = RetrofitClient.createService(CosplayApi.class);

    @Override
    public i_2<CosProductResponse> getCosProducts(int cosType) {
        return api.getCosProducts(cosType);
    }

    @Override
    public i_2<BaseResponse> purchaseCosplay(PurchaseCosplayBean purchaseCosplayBean) {
        return api.purchaseCosplay(purchaseCosplayBean);
    }

    @Override
    public i_2<BaseResponse> updateUserCosplay(UserCosplayBean cosplayBean) {
        return api.updateUserCosplay(cosplayBean);
    }

    @Override
    public i_2<ReadBackgroundRes> getReadBackgrounds(int readType) {
        return api.getReadBackgrounds(readType);
    }

    @Override
    public i_2<BaseResponse> purchaseReadBackground(PurchaseReadBgBean purchaseReadBgBean) {
        return api.purchaseReadBackground(purchaseReadBgBean);
    }

    @Override
    public i_2<BaseResponse> updateReadBackground(UpdateReadBackgroundBean readBackgroundBean) {
        return api.updateReadBackground(readBackgroundBean);
    }

    @Override
    public i_2<ReadBackgroundRes> getReadBackgroundSetting(int settingType) {
        return api.getReadBackgroundSetting(settingType);
    }

    @Override
    public i_2<List<CosplayCateItem>> getCosplayCategories() {
        return api.getCosplayCategories();
    }

    /**
     * The outfit id here is an int, while likeCosOutfit and unlikeCosOutfit take it as a String.
     * Callers holding one form must convert it before calling the other.
     */
    @Override
    public i_2<UserCosplayListResponse> getUserCosplayBag(int outfitId, int type, int page_size) {
        return api.getUserCosplayBag(outfitId, type, page_size);
    }

    @Override
    public i_2<BaseResponse> purchaseLiveBackground(PurchaseLiveBgBean liveBgBean) {
        return api.purchaseLiveBackground(liveBgBean);
    }

    @Override
    public i_2<BaseResponse> wearLiveBackground(UpdateLiveBgBean updateLiveBgBean) {
        return api.wearLiveBackground(updateLiveBgBean);
    }

    /**
     * Arguments keep their order (type, then size). Both are ints, so the compiler cannot catch a
     * swap.
     */
    @Override
    public i_2<CosplayCollectionRes> getCosOutfitsCollection(int type, int size) {
        return api.getCosOutfitsCollection(type,size);
    }

    /**
     * Category comes before gender. Both are ints, so swapped values still compile and silently
     * query the wrong set.
     */
    @Override
    public i_2<CosplayPackageCollectionRes> getCosOutfits(int category, int gender) {
        return api.getCosOutfits(category,gender);
    }

    @Override
    public i_2<BaseResponse> likeCosOutfit(String outfitId) {
        return api.likeCosOutfit(outfitId);
    }

    @Override
    public i_2<BaseResponse> unlikeCosOutfit(String outfitId) {
        return api.unlikeCosOutfit(outfitId);
    }

    @Override
    public i_2<CosOutFitMedalsResponse> getCosOutfitMedals() {
        return api.getCosOutfitMedals();
    }

}
