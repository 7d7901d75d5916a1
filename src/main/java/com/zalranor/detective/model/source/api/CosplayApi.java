/*
 * Retrofit endpoints for cosplay items, outfits, live-room skins and reading backgrounds, each
 * returned as an RxJava Observable that sends its request only once something subscribes. GET
 * calls carry their filters and paging as query parameters. POST calls send a single bean as the
 * request body. The interface keeps no state, so any order between purchasing and wearing or
 * setting an item is left to callers and the server. likeCosOutfit and unlikeCosOutfit use the
 * same path and differ only in POST versus DELETE. getCosplayCategories returns a bare List of
 * CosplayCateItem rather than a response wrapper, so its JSON must be a top-level array.
 */
package com.zalranor.detective.model.source.api;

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

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * cosplay相关
 */
public interface CosplayApi {


    /**
     * 获取cos商品列表
     */
    @GET("/cos/products/list")
    Observable<CosProductResponse> getCosProducts(@Query("cate") int cate);

    /**
     * 购买cos套装
     */
    @POST("/purchase/cosplay")
    Observable<BaseResponse> purchaseCosplay(@Body PurchaseCosplayBean purchaseCosplayBean);


    /**
     * 获取cosplay分类
     */
    @GET("/user/cosplay/cate")
    Observable<List<CosplayCateItem>> getCosplayCategories();

    /**
     * 获取用户cosplay背包
     */
    @GET("/user/cosplay/bag")
    Observable<UserCosplayListResponse> getUserCosplayBag(@Query("cate") int cate,
                                                   @Query("page") int page,
                                                   @Query("limit") int limit);

    /**
     * 购买直播房间皮肤
     */
    @POST("/inter/room/background/purchase")
    Observable<BaseResponse> purchaseLiveBackground(@Body PurchaseLiveBgBean liveBgBean);

    /**
     * 穿戴直播房间皮肤
     */
    @POST("/inter/room/background/wear")
    Observable<BaseResponse> wearLiveBackground(@Body UpdateLiveBgBean updateLiveBgBean);


    /**
     * 获取收藏的装扮
     */
    @GET("/cos/outfits/collect")
    Observable<CosplayCollectionRes> getCosOutfitsCollection(@Query("page") int page,
                                                      @Query("limit") int limit);


    /**
     * 剧本购买皮肤
     */
    @POST("/playbook/background/purchase")
    Observable<BaseResponse> purchaseReadBackground(@Body PurchaseReadBgBean readBgBean);


    /**
     * Posts the reading-background choice to /playbook/background/setting, the same path
     * getReadBackgroundSetting reads with GET, so a change to this path must be made to both
     * methods. The result is parsed only as a BaseResponse, so the current setting has to be
     * fetched again through getReadBackgroundSetting. Buying a skin goes through a separate path,
     * purchaseReadBackground, and nothing in this interface ties the two calls together.
     */
    @POST("/playbook/background/setting")
    Observable<BaseResponse> updateReadBackground(@Body UpdateReadBackgroundBean readBgBean);

    /**
     * 获取装扮列表
     */
    @GET("/cos/outfits")
    Observable<CosplayPackageCollectionRes> getCosOutfits(@Query("page") int page,
                                                   @Query("limit") int limit);

    /**
     * 获取勋章列表
     */
    @GET("/cos/outfit/medals")
    Observable<CosOutFitMedalsResponse> getCosOutfitMedals();

    /**
     * 喜欢装扮
     */
    @POST("/cos/outfit/{outfitId}/like")
    Observable<BaseResponse> likeCosOutfit(@Path("outfitId") String id);


    /**
     * 取消喜欢装扮
     */
    @DELETE("/cos/outfit/{outfitId}/like")
    Observable<BaseResponse> unlikeCosOutfit(@Path("outfitId") String id);

    /**
     * 获取阅读皮肤列表
     */
    @GET("/playbook/background/list")
    Observable<ReadBackgroundRes> getReadBackgrounds(@Query("rgba") int type);


    /**
     * 获取阅读皮肤设置
     */
    @GET("/playbook/background/setting")
    Observable<ReadBackgroundRes> getReadBackgroundSetting(@Query("rgba") int type);

    /**
     * 更新用户cosplay
     */
    @POST("/user/cosplay")
    Observable<BaseResponse> updateUserCosplay(@Body UserCosplayBean bean);
}
