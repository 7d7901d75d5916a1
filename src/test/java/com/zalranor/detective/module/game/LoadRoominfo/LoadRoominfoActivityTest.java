/*
 * Opens LoadRoominfoActivity with the intent its buildIntent makes, for two room ids that the stub
 * server answers differently, and checks where each one ends. For board7 the loader starts
 * LivingBridgeActivity with that room id and finishes. For locked3 it shows a FloatEditorDialog
 * and stays open. Each test first points the app at the stub server and signs in as user 1.
 */
package com.zalranor.detective.module.game.LoadRoominfo;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.live.livingroom.bridge.LivingBridgeActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The room loader as the follow list and RoomNavigator open it: an open room is entered, a locked one asks for its password. */
@RunWith(RobolectricTestRunner.class)
public class LoadRoominfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // This must run before any activity is built, so the loader's first requests reach the
        // stub server. The returned server is not kept, since these tests read no requests.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        // The locked case depends on who asks, so the user id is fixed at 1.
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void openRoomIsEntered() throws Exception {
        // setup() takes the loader through resume. The bridge intent is then awaited, because the
        // loader starts it only after its room lookup answers.
        Activity loader = Robolectric.buildActivity(LoadRoominfoActivity.class, LoadRoominfoActivity.buildIntent(app, "board7", 1)).setup().get();
        Intent bridge = awaitStarted(LivingBridgeActivity.class);
        assertEquals("board7", bridge.getStringExtra("roomId"));
        assertTrue(loader.isFinishing());
    }

    @Test
    public void lockedRoomOfAnotherUserAsksForThePassword() throws Exception {
        Activity loader = Robolectric.buildActivity(LoadRoominfoActivity.class, LoadRoominfoActivity.buildIntent(app, "locked3", 1)).setup().get();
        // The password prompt is awaited as the latest dialog. The loader must still be unfinished
        // while the prompt shows, so the user can type into it.
        await(() -> ShadowDialog.getLatestDialog() instanceof FloatEditorDialog);
        assertFalse(loader.isFinishing());
    }
}
