/*
 * Shows LiveUserDialog for user 20417 in room7 while user 1 is logged in, and checks that the card
 * asks AppServer for that user's details with a uid query.
 */
package com.zalranor.detective.module.live.livingroom.fragment.userinfo;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live room's user card, opened as the room opens it for a seat (newInstance with that user's id).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUserDialogTest {

    @Test
    public void cardAsksForTheOpenedUsersDetails() throws Exception {
        AppServer.pointTheApp();
        // The login state and the own id are set before show, so the card reads them when it
        // opens.
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        LiveUserDialog card = LiveUserDialog.Companion.newInstance("20417", "room7", 0, 2);
        card.show(room.getSupportFragmentManager(), "LiveUserDialog");

        // The request goes out after the dialog is created, so the test waits until one is
        // recorded.
        await(() -> AppServer.lastRequest("/user/info") != null);
        assertEquals("uid=20417", AppServer.lastRequest("/user/info").query);
    }
}
