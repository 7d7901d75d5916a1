/*
 * Receives RTC events from the dispatcher. Common events have typed methods that carry uids as
 * decimal strings, and the rest arrive through onEvent as a numeric type plus arguments specific
 * to that type.
 */
package com.zalranor.detective.utils.audio;

import com.zalranor.detective.model.source.bean.HQAudioBean;

import java.util.List;

public interface RtcListener {

    void onEvent(int type, Object... param);

    void onClientRoleChanged(int oldRole, int newRole);

    void onUserOffline(String uid, int reason);

    void onUserJoined(final String userid, int durationSecond);

    void onJoinChannelSuccess(final String channel, final String uid, int elapsed);

    void onAudioEffectFinished(final int soundId);

    void onAudioVolumeIndication(List<UserIdentity> indices);

    boolean isAudioEnabled();

    HQAudioBean getHqAudioBean();

    void onAudioMixingStateChanged(int state, int reason);
}
