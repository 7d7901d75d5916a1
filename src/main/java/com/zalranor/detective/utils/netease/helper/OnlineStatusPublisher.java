package com.zalranor.detective.utils.netease.helper;

import androidx.annotation.Nullable;

import com.netease.nim.uikit.api.model.main.OnlineStateBean;
import com.netease.nim.uikit.api.model.main.OnlineStateCode;

/**
 * The user's own online state (and the room it is in) as published to IM contacts. The IM SDK in
 * use has no event subscription service, so the last published state is kept here.
 */
public class OnlineStatusPublisher {
    private static OnlineStateBean published;

    // Each IM session starts Online, in no room.
    public static void init() {
        publish(null, OnlineStateCode.Online);
    }

    public static void publish(@Nullable String roomId, OnlineStateCode state) {
        OnlineStateBean bean = new OnlineStateBean();
        bean.setOnlineStatus(state.getValue());
        bean.setRoomId(roomId);
        published = bean;
    }
}
