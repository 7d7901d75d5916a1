/*
 * Pairs a presenter with its view for acting on one player in a room. RoomPlayerPresenter hands
 * itself to the view through onSuccess2 from ResultCallback2. The view calls Presenter methods for
 * following, emotions, mic and mute actions, and results come back through the View2 show methods.
 * After a successful seat or mute action the view is closed with dismiss. The two watch methods
 * open long-lived streams that keep calling showRoomEvent or showRoomState until dispose.
 */
package com.zalranor.detective.module.game.gaming.roomplayer;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.LiveCountdownBean;
import com.zalranor.detective.model.source.bean.LiveMuteBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.bean.signalbean.LiveUserDetailStateResponse;
import com.zalranor.detective.model.source.response.EmotionItem;
import com.zalranor.detective.model.source.response.EmotionSendResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

public interface RoomPlayerContract {
    /**
     * dispose, inherited through VoidCallback, is the teardown call that cancels every stream
     * this presenter started.
     */
    interface Presenter extends VoidCallback {
        /**
         * In RoomPlayerPresenter each AttrsResponse from the stream is forwarded to
         * View2.showRoomEvent.
         */
        void watchRoomUpdates(DetectiveMessages.GetAttrsRequest roomRequest);

        /**
         * Each AbilityListResponse from the stream is forwarded to View2.showRoomState.
         */
        void watchPlayerUpdates(DetectiveMessages.GetCharacterAbilityListRequest roomPlayerRq);

        void followUser(UserFollowBean userFollowBean);

        void loadFollowList(String followId);

        void stepDownFromMic(String roomId, int position);

        void setCountdown(String roomId, int position, LiveCountdownBean countdownBean);

        void setMicMute(String roomId, int position, LiveMuteBean isMuted);

        /**
         * position is not sent to the server; it is handed back unchanged to showUserDetail so the
         * view knows which seat the detail belongs to.
         */
        void loadUserDetail(String roomId, String uid, int position);

        /**
         * countdown is passed to the blacklist request along with the seat position.
         */
        void muteUser(String roomId, String uid, int position, int countdown);

        void sendEmotion(String roomId, String itemCode, EmotionItem emotionItem);

        /**
         * Any Disposable a caller adds to this holder is also disposed when dispose runs.
         */
        DisposableHolder getDisposables();

        void loadUserInfo(String uid);

        void cancelMute(String roomId, String uid, int position);

        void requestMic(String roomId, int position);
    }

    interface View2 extends ResultCallback2<Presenter> {
        void showRoomEvent(DetectiveMessages.AttrsResponse attrsResponse);

        void showRoomState(DetectiveMessages.AbilityListResponse abilityListResponse);

        void showFollower(FollowListItem followerResp);

        void showEmotionSent(EmotionItem emotionItem, EmotionSendResponse sendResponse);

        void showUserDetail(LiveUserDetailStateResponse detailBean, int position);

        void showUserInfo(UserDetailInfoResponse userDetailInfoResponse);

        /**
         * Called by the presenter after each successful mic, mute, countdown or blacklist action.
         */
        void dismiss();
    }
}
