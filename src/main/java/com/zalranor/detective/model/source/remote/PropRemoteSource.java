/*
 * Forwards prop, gift, emotion, ring and mall calls to a PropApi proxy built in the constructor
 * and stored in api. Each method passes its arguments unchanged to the same-named proxy method and
 * returns that Observable. Nullable marks, ranges and paging are therefore left to callers and the
 * server. Because the class implements PropApi itself, it can replace the raw proxy wherever
 * PropApi is expected. Every abstract PropApi method must be forwarded here for the class to
 * compile.
 */
package com.zalranor.detective.model.source.remote;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.PropApi;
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

import java.util.List;

/**
 * @desp 道具
 */
public class PropRemoteSource implements PropApi {

    /**
     * Set only by the constructor; every method below reads it.
     */
    private PropApi api;

    /**
     * A new instance asks createService for a proxy each time one is built.
     */
    public PropRemoteSource() {
        api = RetrofitClient.createService(PropApi.class);
    }

    @Override
    public Observable<PropListResponse> getPropList(String type) {
        return api.getPropList(type);
    }

    /**
     * page and limit are forwarded without bounds checks, so zero or negative values reach the API
     * as given.
     */
    @Override
    public Observable<UserPropResponse> getUserProps(int page, int limit) {
        return api.getUserProps(page, limit);
    }

    @Override
    public Observable<PropPurchaseResponse> purchaseProp(PropPurchaseBean bean) {
        return api.purchaseProp(bean);
    }

    @Override
    public Observable<PropApplyResponse> applyProp(ApplyPropBean bean) {
        return api.applyProp(bean);
    }

    /**
     * type is marked nullable and may be null, while source carries no mark; both are passed on in
     * this order.
     */
    @Override
    public Observable<GiftListResponse> getGiftList(@Nullable String type, String source) {
        return api.getGiftList(type, source);
    }

    /**
     * Returns the same GiftListResponse type as getGiftList and getStrangerGiftList, so bag,
     * regular and stranger gift lists can share one response-handling path.
     */
    @Override
    public Observable<GiftListResponse> getGiftBag(String from) {
        return api.getGiftBag(from);
    }

    @Override
    public Observable<PropPresentResponse> presentProp(PresentPropGiftBean bean) {
        return api.presentProp(bean);
    }

    @Override
    public Observable<SignGiftResponse> getSignGifts() {
        return api.getSignGifts();
    }

    /**
     * Six arguments forwarded in order; uid and allNum may be null, while propId, num and isBag
     * are plain ints with no range check, so zero or negative values pass through.
     */
    @Override
    public Observable<LivePropPresentResponse> presentLiveProp(String roomId, @Nullable String uid, int propId, int num, @Nullable String allNum, int isBag) {
        return api.presentLiveProp(roomId, uid, propId, num, allNum, isBag);
    }

    @Override
    public Observable<EmotionInfoResponse> getEmotionProducts() {
        return api.getEmotionProducts();
    }

    /**
     * The parameter is named userId but is an EmotionSendBean, which is forwarded whole.
     */
    @Override
    public Observable<EmotionSendResponse> sendEmotion(EmotionSendBean userId) {
        return api.sendEmotion(userId);
    }

    @Override
    public Observable<GiftDateResponse> getGiftData() {
        return api.getGiftData();
    }

    @Override
    public Observable<LiveEnterAnimRes> getEnterRoomEffectData() {
        return api.getEnterRoomEffectData();
    }

    /**
     * giftId is an unchecked int, so zero or negative ids are sent as is.
     */
    @Override
    public Observable<GiftEnergyProgressResponse> getGiftEnergyProgress(int giftId) {
        return api.getGiftEnergyProgress(giftId);
    }

    /**
     * type and cate may be null and are forwarded as given; only propId has no nullable
     * mark.
     */
    @Override
    public Observable<PropPreviewResponse> getPropPreview(String propId, @Nullable String type, @Nullable String cate) {
        return api.getPropPreview(propId, type, cate);
    }

    @Override
    public Observable<RingPropRes> getRingProducts() {
        return api.getRingProducts();
    }

    @Override
    public Observable<PropCateRes> getPropCategories() {
        return api.getPropCategories();
    }

    /**
     * Emits a List of MallPropRecRes instead of a single response object like the other methods.
     */
    @Override
    public Observable<List<MallPropRecRes>> getNewlyMallProps() {
        return api.getNewlyMallProps();
    }

    /**
     * uid has no nullable mark here, unlike uid in presentLiveProp.
     */
    @Override
    public Observable<GiftListResponse> getStrangerGiftList(String uid) {
        return api.getStrangerGiftList(uid);
    }
}
