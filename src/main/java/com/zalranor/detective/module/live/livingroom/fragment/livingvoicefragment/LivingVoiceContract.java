/*
 * Declares the view and presenter pair for the live voice room seats. The presenter starts network
 * requests and timed delays, and the view receives their results through its callbacks. The view
 * is typed by its presenter and, as a ResultCallback2, is handed the presenter through onSuccess2
 * when LivingVoicePresenterImpl is constructed. The presenter, as a VoidCallback, is torn down by
 * dispose(), and getDisposables exposes the holder that tracks its work.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.LiveCountdownBean;
import com.zalranor.detective.model.source.bean.LiveMuteBean;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LivingSongItemResponse;

import java.util.List;

public interface LivingVoiceContract {

    interface LivingVoiceView<T extends LivingVoicePresenter> extends ResultCallback2<T> {

        void onActionSucceeded();

        /**
         * isImcrement carries, unchanged, the flag that was passed to fetchSong.
         */
        void onSongLoaded(LivingSongItemResponse liveStatusCode, boolean isImcrement);

        void onPendingApplyLoaded(List<LivePendingApplyItemResponse> resultResponse);

        void onRankLoaded(List<LiveRankItemResponse> data);

        void onRoomDetailUpdated(LiveRoomDetailResponse liveRoomDetailResponse);

        void onBroadcastersLoaded(List<BroadcastersResponse> data);

        void onHostEffectsLoaded();

        /**
         * action is the same string that was passed to postDelayedAction.
         */
        void onDelayedActionDone(String action);

    }

    interface LivingVoicePresenter extends VoidCallback {

        void fetchSong(String rtmToken, boolean isIncrement);

        void loadPendingApplies(String idx);

        void moveSeat(String id, int index);

        void updateSeatSetting(String broadcaster, String id, int numVideoFrames, int index);

        void updateSeatInfo(String broadcaster, String id, int muted);

        void leaveSeat(String idx);

        /**
         * In the implementation this is the same holder that every subscription is added to.
         */
        DisposableHolder getDisposables();

        void changeSeatState(String broadcaster, int numVideoFrames);

        void sendRequest(String broadcaster, int numVideoFrames);

        void fetchBroadcaster(String id, int numVideoFrames);

        void setCountdown(String id, int numVideoFrames, LiveCountdownBean countdownBean);

        void setMute(String id, int numVideoFrames, LiveMuteBean muteBean);

        void requestSeat(String id, int numVideoFrames);

        void sendLiveMessage(String id, int numVideoFrames, String content);

        void updateRoom(String broadcaster, LiveUpdateRoomBean updateRoomBean);

        void uploadImage(String broadcasterId, String path);

        void loadBroadcasters(String idx);

        void loadRankList(String roomCodeShow);

        void loadHostEffects();

        /**
         * The implementation reads delay as milliseconds.
         */
        void postDelayedAction(int delay, String action);

        /**
         * extra may be null; sendLiveMessage is this call with a null extra.
         */
        void sendLiveMessageWithExtra(String id, int numVideoFrames, String content,
                @Nullable String extra);
    }
}
