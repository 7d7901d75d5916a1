/*
 * Starts the screens that lead into a room: a loading screen for room details, or the live-room
 * bridge. Both live-room entries first check the activity back stack. If a wait room or game
 * screen is already there, they show a toast instead, the same condition
 * UrlInterceptor.isInGameRoom tests. The loading-screen entries open without any such check.
 */
package com.zalranor.detective.utils;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.module.game.LoadRoominfo.LoadRoominfoActivity;
import com.zalranor.detective.module.game.gaming.GamingActivity;
import com.zalranor.detective.module.game.waitroom.WaitRoomActivity;
import com.zalranor.detective.module.live.livingroom.bridge.LivingBridgeActivity;

/**
 * 进入房间的辅助类
 */
public class RoomNavigator {
    public static void openLoadRoomFromLive(LiveRoomDetailResponse roomBean, Activity context) {
        // The numeric live-room id is converted to the string id that the loading screen's intent
        // builder takes.
        context.startActivity(LoadRoominfoActivity.buildIntent(context, String.valueOf(roomBean.getId()), 1));
    }

    public static void openLoadRoom(final Activity context, final String roomId, final String roomCode, final String title) {
        // Unlike the live variant, this passes the room code and title along; the fourth argument
        // is null.
        context.startActivity(LoadRoominfoActivity.buildIntentFull(context, roomId, roomCode, null, 1, title));
    }

    public static void openLivingRoom(final Activity context, final String roomId, final String roomUid, String title, String avatar) {
        // Both stack checks must be false, so either an open wait room or an open game screen
        // blocks the bridge.
        if (!ActivityUtils.isActivityExistsInStack(WaitRoomActivity.class) && !ActivityUtils.isActivityExistsInStack(GamingActivity.class)) {
            context.startActivity(LivingBridgeActivity.buildIntent(context, roomId, roomUid, title, avatar));
        } else {
            ToastUtils.showToastResId(R.string.you_current_gameing_room);
        }
    }

    public static void openLivingRoomById(String roomId, Activity context) {
        if (!ActivityUtils.isActivityExistsInStack(WaitRoomActivity.class) && !ActivityUtils.isActivityExistsInStack(GamingActivity.class)) {
            context.startActivity(LivingBridgeActivity.buildIntentByRoomId(context, roomId));
        } else {
            ToastUtils.showToastResId(R.string.you_current_gameing_room);
        }
    }
}
