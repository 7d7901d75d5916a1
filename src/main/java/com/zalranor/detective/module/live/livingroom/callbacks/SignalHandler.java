/*
 * Receives room signals, with one method per bean type: user entry and updates, room detail,
 * emotions, broadcaster and pending broadcaster changes, mic drops, playbook, playing song,
 * progress and rank list. It is the type that LivingRoomContract's presenter takes in
 * bindSignalListener. Besides these push methods, it declares two queries that return state from
 * the handler.
 */
package com.zalranor.detective.module.live.livingroom.callbacks;

import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterListBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDownMicBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalLiveRoomDetailResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalPendingBroadcasterBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalPlayingSong;
import com.zalranor.detective.model.source.bean.signalbean.SignalProgressBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalUserEnterResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalUserResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;

import java.util.List;

public interface SignalHandler {
    void onUserEnter(SignalUserEnterResponse response);

    void onUserUpdate(SignalUserResponse response);

    void onRoomDetail(SignalLiveRoomDetailResponse response);

    /**
     * Carries a separate string ID alongside the emotion bean.
     */
    void onEmotion(SignalEmotionBean response, String id);

    void onBroadcaster(SignalBroadcasterBean bean);

    void onBroadcasterList(SignalBroadcasterListBean response);

    void onPendingBroadcaster(SignalPendingBroadcasterBean bean);

    void onDownMic(SignalDownMicBean response);

    /**
     * Query by user ID, not a notification; the handler decides whether that user counts as
     * banned.
     */
    boolean hasUserBanned(String otherId);

    void removePendingBroadcaster(SignalPendingBroadcasterBean bean);

    void removeBroadcaster(SignalBroadcasterBean bean);

    /**
     * Query that returns whether the handler currently reports itself ready.
     */
    boolean isReady();

    void onPlaybook(LarpRoomPlaybookResponse response);

    void onPlayingSong(SignalPlayingSong response);

    void onProgress(SignalProgressBean response);

    void onRankList(List<LiveRankItemResponse> response);
}
