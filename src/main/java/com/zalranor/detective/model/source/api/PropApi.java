/*
 * Declares Retrofit endpoints for props, gifts and the store. They cover listing and previewing
 * props, the user's owned props, and buying, applying and presenting props. They also cover
 * gifting inside an interactive room, gift lists, bags and energy progress, sign-in rewards,
 * emotion packs, entry effects, rings and store sections. Each call returns an Observable that
 * performs its HTTP request on subscription. Arguments marked @Nullable are query parameters, and
 * Retrofit omits a query parameter whose value is null, so passing null drops it from the URL.
 */
package com.zalranor.detective.model.source.api;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.bean.ApplyPropBean;
import com.zalranor.detective.model.source.bean.EmotionSendBean;
import com.zalranor.detective.model.source.bean.PresentPropGiftBean;
import com.zalranor.detective.model.source.bean.PropPurchaseBean;
import com.zalranor.detective.model.source.response.EmotionInfoResponse;
import com.zalranor.detective.model.source.response.EmotionSendResponse;
import com.zalranor.detective.model.source.response.GiftDateResponse;
import com.zalranor.detective.model.source.response.GiftEnergyProgressResponse;
import com.zalranor.detective.model.source.response.GiftListResponse;
import com.zalranor.detective.model.source.response.LiveEnterAnimRes;
import com.zalranor.detective.model.source.response.LivePropPresentResponse;
import com.zalranor.detective.model.source.response.MallPropRecRes;
import com.zalranor.detective.model.source.response.PropApplyResponse;
import com.zalranor.detective.model.source.response.PropCateRes;
import com.zalranor.detective.model.source.response.PropListResponse;
import com.zalranor.detective.model.source.response.PropPresentResponse;
import com.zalranor.detective.model.source.response.PropPreviewResponse;
import com.zalranor.detective.model.source.response.PropPurchaseResponse;
import com.zalranor.detective.model.source.response.RingPropRes;
import com.zalranor.detective.model.source.response.SignGiftResponse;
import com.zalranor.detective.model.source.response.UserPropResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

/**
 * getGiftList, getGiftBag and getStrangerGiftList all parse into GiftListResponse, so a change to
 * that class affects all three. getNewlyMallProps expects the response body to be a JSON array,
 * converted straight into a List instead of being wrapped in a response object.
 */
public interface PropApi {
    /**
     * 获取道具列表
     */
    @GET("/prop/list")
    Observable<PropListResponse> getPropList(@Query("cate") String cate);

    /**
     * 获取道具
     */
    @GET("/user/prop")
    Observable<UserPropResponse> getUserProps(@Query("page") int page, @Query("limit") int limit);

    /**
     * 道具预览
     */
    @GET("/prop/preview")
    Observable<PropPreviewResponse> getPropPreview(@Query("id") String propId, @Query("type") @Nullable String type, @Query("cate") @Nullable String cate);

    @POST("/interactive/room/{room_id}/gift")
    Observable<LivePropPresentResponse> presentLiveProp(@Path("room_id") String roomId, @Query("uid") String uid, @Query("prop_id") int propId, @Query("count") int num, @Query("all") String allNum, @Query("use_bag") int isBag);
    /**
     * 获取礼物列表
     */
    @GET("/gift/list")
    Observable<GiftListResponse> getGiftList(@Query("type") @Nullable String type, @Query("from") String from);

    /**
     * 赠送礼物
     */
    @POST("/prop/present")
    Observable<PropPresentResponse> presentProp(@Body PresentPropGiftBean bean);

    /**
     * 购买道具
     */
    @POST("/prop/purchase")
    Observable<PropPurchaseResponse> purchaseProp(@Body PropPurchaseBean bean);

    /**
     * 使用道具
     */
    @POST("/prop/apply")
    Observable<PropApplyResponse> applyProp(@Body ApplyPropBean bean);

    /**
     * 获取签到奖励
     */
    @GET("/sign/gift")
    Observable<SignGiftResponse> getSignGifts();

    /**
     * 礼物能量进度
     */
    @GET("/gift/energy/info")
    Observable<GiftEnergyProgressResponse> getGiftEnergyProgress(@Query("gift_id") int giftId);

    /**
     * 购买表情包
     */
    @POST("/emotion/product/purchase")
    Observable<EmotionSendResponse> sendEmotion(@Body EmotionSendBean bean);

    /**
     * 获取表情包信息
     */
    @GET("/emotion/product/list")
    Observable<EmotionInfoResponse> getEmotionProducts();

    /**
     * 获取礼物背包
     */
    @GET("/gift/bag")
    Observable<GiftListResponse> getGiftBag(@Query("from") String isFriendDetail);

    /**
     * 获取礼物数据
     */
    @GET("/gift/data")
    Observable<GiftDateResponse> getGiftData();

    /**
     * 获取礼物陌生人列表
     */
    @GET("/gift/stranger")
    Observable<GiftListResponse> getStrangerGiftList(@Query("target_uid") String uid);

    /**
     * 获取进房特效数据
     */
    @GET("/cos/enter_room_effect/data")
    Observable<LiveEnterAnimRes> getEnterRoomEffectData();

    /**
     * 获取求婚戒指列表
     */
    @GET("/propose/ring/product")
    Observable<RingPropRes> getRingProducts();
    /**
     * 获取商城分类道具
     */
    @GET("/store/sections")
    Observable<PropCateRes> getPropCategories();

    /**
     * 获取有新品道具分类
     */
    @GET("/store/newly/v2")
    Observable<List<MallPropRecRes>> getNewlyMallProps();
}
