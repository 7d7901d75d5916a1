/*
 * Checks, under Robolectric, that LivingBridgeActivity started from its own buildIntent for
 * "room7" goes on to start LivingActivity with that id in the "roomId" extra, and is finishing
 * afterwards.
 */
package com.zalranor.detective.module.live.livingroom.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalranor.detective.MainLooper;
import com.zalranor.detective.module.live.livingroom.LivingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivingBridgeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensTheNamedRoomAndCloses() throws Exception {
        // as RoomNavigator and the floating window open a room
        Activity bridge = Robolectric.buildActivity(LivingBridgeActivity.class,
                LivingBridgeActivity.buildIntent(app, "room7", "u1", "Night Owls", "")).setup().get();

        // The intent is the one MainLooper.awaitStarted returns for LivingActivity, so the check
        // below reads the extra the bridge actually put on it.
        Intent room = MainLooper.awaitStarted(LivingActivity.class);
        assertEquals("room7", room.getStringExtra("roomId"));
        // isFinishing is true once finish has been called, so the bridge has closed itself after
        // handing off.
        assertTrue(bridge.isFinishing());
    }
}
