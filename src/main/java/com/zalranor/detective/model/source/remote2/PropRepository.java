/*
 * Routes prop, gift, emotion and effect requests to a PropRemoteSource through one lazily created
 * repository. These include store props, the user's props, buying and applying props, gift lists
 * and bags, presenting gifts in and outside live rooms, sign gifts, emotions, previews, rings,
 * categories and new mall items. getInstance creates the instance once under a class lock and sets
 * the static source each time it is called. Each method returns the source's Observable as is;
 * sendLivePropPresent only adds a fixed isBag of 0.
 */
package com.zalranor.detective.model.source.remote2;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.api.PropApi;
import com.zalranor.detective.model.source.bean.ApplyPropBean;
import com.zalranor.detective.model.source.bean.EmotionSendBean;
import com.zalranor.detective.model.source.bean.PresentPropGiftBean;
import com.zalranor.detective.model.source.bean.PropPurchaseBean;
import com.zalranor.detective.model.source.remote.PropRemoteSource;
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
 * Repository
 */
public class PropRepository implements PropApi {
    private static PropRepository instance = null;

    /**
     * Double-checked creation yields one instance even when two threads call first at the same
     * time. The source is reassigned on each call, so getInstance(a) then getInstance(b) leaves
     * every holder using b.
     */
    public static PropRepository getInstance(PropRemoteSource mRemote) {
        if (instance == null) {
            synchronized (PropRepository.class) {
                if (instance == null) {
                    instance = new PropRepository();
                }
            }
        }
        remote = mRemote;
        return instance;
    }

    /**
     * Static and read at call time by every method below; null until getInstance is called.
     */
    private static PropRemoteSource remote;

    /**
     * Private, so instances come only from getInstance.
     */
    private PropRepository() {
    }

    /**
     * cate is a String here, while getUserProps pages with ints.
     */
    @Override
    public Observable<PropListResponse> getPropList(String cate) {
        return remote.getPropList(cate);
    }

    /**
     * page and limit are forwarded as ints without range checks.
     */
    @Override
    public Observable<UserPropResponse> getUserProps(int page, int limit) {
        return remote.getUserProps(page, limit);
    }

    @Override
    public Observable<PropPurchaseResponse> purchaseProp(PropPurchaseBean bean) {
        return remote.purchaseProp(bean);
    }

    @Override
    public Observable<PropApplyResponse> applyProp(ApplyPropBean bean) {
        return remote.applyProp(bean);
    }

    /**
     * type may be null; from is passed as given, as in getGiftBag.
     */
    @Override
    public Observable<GiftListResponse> getGiftList(@Nullable String type, String from) {
        return remote.getGiftList(type, from);
    }

    @Override
    public Observable<GiftListResponse> getGiftBag(String from) {
        return remote.getGiftBag(from);
    }

    /**
     * Presents a gift described entirely by the bean, whereas presentLiveProp takes the room,
     * receiver and amounts as separate arguments.
     */
    @Override
    public Observable<PropPresentResponse> presentProp(PresentPropGiftBean bean) {
        return remote.presentProp(bean);
    }

    @Override
    public Observable<SignGiftResponse> getSignGifts() {
        return remote.getSignGifts();
    }

    /**
     * uid and allNum may be null; isBag is a plain int, and sendLivePropPresent fixes it at 0.
     */
    @Override
    public Observable<LivePropPresentResponse> presentLiveProp(String roomId, @Nullable String uid, int propId, int num, @Nullable String allNum, int isBag) {
        // Arguments are forwarded in the order roomId, uid, propId, num, allNum, isBag; propId and
        // num are both ints and can be swapped by mistake at a call site.
        return remote.presentLiveProp(roomId, uid, propId, num, allNum, isBag);
    }

    /**
     * Convenience form that always passes isBag 0. It goes through presentLiveProp, so it
     * uses the same shared remote source.
     */
    public Observable<LivePropPresentResponse> sendLivePropPresent(String roomId, @Nullable String uid, int propId, int num, @Nullable String allNum) {
        // For example, sendLivePropPresent(room, uid, 5, 2, null) becomes presentLiveProp(room,
        // uid, 5, 2, null, 0).
        return presentLiveProp(roomId, uid, propId, num, allNum, 0);
    }

    @Override
    public Observable<EmotionInfoResponse> getEmotionProducts() {
        return remote.getEmotionProducts();
    }

    /**
     * sendEmotion sends one emotion by bean; getEmotionProducts above lists them, and nothing here
     * links the two calls.
     */
    @Override
    public Observable<EmotionSendResponse> sendEmotion(EmotionSendBean bean) {
        return remote.sendEmotion(bean);
    }

    @Override
    public Observable<GiftDateResponse> getGiftData() {
        return remote.getGiftData();
    }

    @Override
    public Observable<LiveEnterAnimRes> getEnterRoomEffectData() {
        return remote.getEnterRoomEffectData();
    }

    @Override
    public Observable<GiftEnergyProgressResponse> getGiftEnergyProgress(int giftId) {
        // giftId is an int here.
        return remote.getGiftEnergyProgress(giftId);
    }

    /**
     * propId is a String here, unlike the int propId of presentLiveProp.
     */
    @Override
    public Observable<PropPreviewResponse> getPropPreview(String propId, @Nullable String type, @Nullable String cate) {
        // type and cate may be null.
        return remote.getPropPreview(propId, type, cate);
    }

    @Override
    public Observable<RingPropRes> getRingProducts() {
        return remote.getRingProducts();
    }

    @Override
    public Observable<PropCateRes> getPropCategories() {
        return remote.getPropCategories();
    }

    /**
     * Unlike the other methods, this emits a List of MallPropRecRes rather than a single response
     * object.
     */
    @Override
    public Observable<List<MallPropRecRes>> getNewlyMallProps() {
        return remote.getNewlyMallProps();
    }

    /**
     * Takes only uid, with no type or from as in getGiftList, and returns the same
     * GiftListResponse type.
     */
    @Override
    public Observable<GiftListResponse> getStrangerGiftList(String uid) {
        return remote.getStrangerGiftList(uid);
    }
}
