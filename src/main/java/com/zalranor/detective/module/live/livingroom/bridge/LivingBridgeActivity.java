/*
 * Turns an outside request for a living room into a launch of LivingActivity: each static builder
 * produces an intent carrying only the room id, and onCreate forwards that id and closes itself.
 */
package com.zalranor.detective.module.live.livingroom.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalranor.detective.module.live.livingroom.LivingActivity;

/**
 * Entry to a living room from outside it: takes the room the caller names and opens the room
 * screen with it.
 */
public class LivingBridgeActivity extends Activity {
    private static final String EXTRA_ROOM_ID = "roomId";

    public static Intent newIntent(Context context, String roomId) {
        Intent intent = new Intent(context, LivingBridgeActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent buildIntentByRoomId(Context context, String roomId) {
        return newIntent(context, roomId);
    }

    public static Intent buildIntent(Context context, String roomId, String roomUid, String title, String avatar) {
        return newIntent(context, roomId);
    }

    public static Intent createIntent(Context context, String roomId, String gameType, String roomCode, String source) {
        return newIntent(context, roomId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(LivingActivity.createIntent(this, getIntent().getStringExtra(EXTRA_ROOM_ID)));
        // Finishing at once keeps the bridge out of the back stack, so leaving the room returns to
        // the screen that was under it.
        finish();
    }
}
