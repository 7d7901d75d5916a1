/*
 * Declares the two halves of a model-view-presenter pair for a live room screen as nested
 * interfaces. The view side mixes display calls, which take response or signal beans, with queries
 * that return view state such as role, room status, mute and block checks. The presenter side
 * declares loading, sending and listener-binding operations, and most of them return void. A view
 * is typed to its presenter through ResultCallback2<LivingRoomPresenter>. The presenter accepts
 * listeners such as SignalHandler through its bind methods.
 */
package com.zalranor.detective.module.live.livingroom;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.ClubShareBean;
import com.zalranor.detective.model.source.bean.InviteMessageBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcastBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawAnswerBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawLikeResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalGiftBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalRedPackRain;
import com.zalranor.detective.model.source.bean.signalbean.SignalWDGameResult;
import com.zalranor.detective.model.source.bean.signalbean.SignalWDVoteBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.GiftData;
import com.zalranor.detective.model.source.response.GiftDateResponse;
import com.zalranor.detective.model.source.response.LiveActivityItem;
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.model.source.response.LiveEnterAnimItem;
import com.zalranor.detective.model.source.response.LiveEnterAnimRes;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomInfoResponse;
import com.zalranor.detective.model.source.response.PiaConfigResponse;
import com.zalranor.detective.model.source.response.PkInfoResponse;
import com.zalranor.detective.model.source.response.RedPackItemResponse;
import com.zalranor.detective.model.source.response.ShareInfoResponse;
import com.zalranor.detective.model.source.response.TransferHostBean;
import com.zalranor.detective.model.source.response.WDRoomStatusResponse;
import com.zalranor.detective.module.game.gaming.barrage.BarrageMessage;
import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity;
import com.zalranor.detective.module.live.livingroom.callbacks.SignalHandler;
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener;
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.TurtleSoupStatusView;
import com.zalranor.detective.module.live.livingroom.fragment.wedding.WeddingSignalCallback;
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler;
import com.zalranor.detective.view.giftview.LivingGiftItemView;

import java.io.File;
import java.util.List;

/**
 * Holds both roles as nested types, so implementations name them as
 * LivingRoomContract.LivingRoomView and LivingRoomContract.LivingRoomPresenter.
 */
public interface LivingRoomContract {


    /**
     * Display side of the pair; extending ResultCallback2 with LivingRoomPresenter as its type
     * argument ties each view to the presenter interface declared below.
     */
    interface LivingRoomView extends ResultCallback2<LivingRoomPresenter> {

        /**
         * Receives a count as int and a remaining amount as long; this interface does not fix the
         * units of either.
         */
        void updateCountdown(int time, long left);

        void showLoadingDialog();

        /**
         * This and the next two methods are queries, not display calls: they return view state
         * that the presenter side can read.
         */
        boolean isSelfSpeaking();

        int getUserRole();

        int getRoomStatus();

        void refreshRoom();

        void showDrawStatus(LiveDrawStatusResponse response);

        void showBroadcast(SignalBroadcastBean signalBroadcastBean);

        void showGamingState(BarrageMessage message);

        /**
         * Overloaded by the two-argument form further down, which adds a notify flag, so an
         * implementation must provide both.
         */
        void setFavorite(boolean isFavorite);


        void showDrawAnswer(SignalDrawAnswerBean signalBroadcastBean);

        void showDrawLike(SignalDrawLikeResponse signalDrawLikeResponse);

        /**
         * The bean is nullable, so an implementation must handle a call with no rain data.
         */
        void showRedPackRain(@Nullable SignalRedPackRain signalDrawLikeResponse);

        void showActivities(List<LiveActivityItem> activityResponse);

        void onRoomQuit(BaseResponse response);

        void switchRoomMode(int page);

        void hideLoadingDialog();

        void showTransferHost(TransferHostBean liveTransferBean);

        void showEnterAnim(LiveEnterAnimRes groupViewGiftResponse);

        /**
         * Takes the same LiveRoomDetailResponse as showRoomDetail, and updatePkInfo pairs with
         * showPkInfo the same way; each method of a pair is a separate entry point to implement.
         */
        void updateRoomDetail(LiveRoomDetailResponse liveRoomDetailResponse);

        void updatePkInfo(PkInfoResponse pkInfoResponse);

        void finishWithError(String notice);

        void showMention(String warning);

        void removeQuestionMessages(String tip);

        boolean isHost();

        /**
         * The file may be null, so the icon message has to render without it.
         */
        void showIconMessage(String type, String keyName, int barrageType, @Nullable File file);

        void setFavorite(boolean isFavorite, boolean notify);

        void updateEmotions(List<LiveEmotionItemResponse> emotionBarData);

        void showEmotions(List<LiveEmotionItemResponse> emotionBarData);

        void showGiftData(GiftDateResponse liveGiftConfig);

        /**
         * The list may be null; the success flag is passed separately, so the outcome is still
         * reported when there are no items.
         */
        void showRedPackList(@Nullable List<RedPackItemResponse> mRedPackItemResponseList, boolean isSnatchSuccess);

        void showShareInfo(ShareInfoResponse shareInfo);

        void showWdRoomStatus(WDRoomStatusResponse status);

        void showWdVote(SignalWDVoteBean signalWDVoteBean);

        void showWdGameResult(SignalWDGameResult signalWDGameResult);

        boolean isPlayingGame();

        void showLottery(SignalLotteryBean signalLotteryBean);

        /**
         * Keyed by user ID, like isMuted below; both return state from the view rather than
         * display anything.
         */
        boolean isBlocked(String userId);

        String getEmotionIcon(String text, boolean isHost);

        Context getViewContext();

        void showMessage(BubbleEntity bubbleEntity);

        String translateText(String text);

        boolean hasPermission(String permission);

        /**
         * May return null, so a caller must check the result before using it.
         */
        @Nullable
        LiveEnterAnimItem getEnterAnimItem(int status);

        ImageUrlHandler getTextParser();

        boolean isMuted(String userId);

        void showPiaConfig(PiaConfigResponse response);

        void showRoomInfo(LiveRoomInfoResponse response);

        /**
         * Looks up gift details by numeric ID; the presenter's buildGiftBubble takes a GiftData of
         * this type.
         */
        GiftData getGiftData(int giftId);

        boolean isGiftMissingUser(SignalGiftBean signalGiftBean);

        void showPkInfo(PkInfoResponse response);

        void showRoomDetail(LiveRoomDetailResponse response);
    }

    /**
     * Presenter side; it extends VoidCallback and receives listeners from other components through
     * its bind methods.
     */
    interface LivingRoomPresenter extends VoidCallback {

        void removeFirstGiftItem(LinearLayout linearLayout);

        void setCountdown(int size, Long aLong);

        void sendEmotion(String userId, int barrage_type, String result);

        void loadRoomActivities(String platform);

        /**
         * The dialog argument may be null, and the dialog ID is passed separately from it.
         */
        void scheduleDialogDismiss(int dialogId, @Nullable Dialog dialog);

        /**
         * Pairs with addHeartbeatElapsed below: one adds to an elapsed value and the other resets
         * it.
         */
        void resetHeartbeatElapsed();

        void sendRoomMessage(String userId, int time, String text);

        void favoriteRoom(String userId);

        String resolveLabel(@Nullable String text);

        /**
         * Exposes the presenter's DisposableHolder to its callers.
         */
        DisposableHolder getNetHelper();

        /**
         * Takes the SignalHandler interface declared in the callbacks package, which receives
         * user, broadcaster and room signals.
         */
        void bindSignalListener(SignalHandler signalHandler);

        void unbindWolfListener();

        void showGiftAnimation(String id, LivingGiftItemView livingGiftItemView);

        void addHeartbeatElapsed(int position);

        void handleSignal(String text, final String barrageColor);

        /**
         * Returns void, so a caller gets any built bubble only through the AdapterItemCallback or
         * through side effects.
         */
        void buildGiftBubble(SignalGiftBean item, GiftData giftData, int comboCount, AdapterItemCallback callback);

        String getEmojiCode(int type);

        void quitRoom(String userId);

        void markFirstShare(String userId);

        void loadPkInfo(String userId);

        void loadShareInfo(String roomId);

        void setCurrentUid(String userId);

        void loadRedPacks(String userId);

        void answerTurtleSoup(String roomId, String selfUid, int type);

        /**
         * Takes an ID, like hasGiftTimer below, which reports whether a timer exists for a given
         * ID.
         */
        void cancelGiftTimer(String selfUid);

        void loadFavorite(String s);

        void ackTransferHost(String result, String roomId, int type);

        void openRedPack(String roomId, String type, String json);

        /**
         * The password is nullable, so a join call without one must be accepted.
         */
        void joinRoom(String roomId, String type, @Nullable String password, String json);

        boolean hasGiftTimer(String id);

        /**
         * Accepts null, alongside a separate unbindWolfListener method.
         */
        void bindWolfListener(@Nullable WolfGameEventListener wolfGameEventListener);

        void bindTurtleListener(TurtleSoupStatusView turtleSoupStatusView);

        void loadEmotions(int tab);

        void bindWeddingListener(WeddingSignalCallback weddingSignalCallback);

        void shareClub(ClubShareBean item);

        void loadRoomInfo(String message);

        void sendInvite(InviteMessageBean result);

        void loadGiftData();

        void loadEnterAnims();
    }
}
