/*
 * Opens the privacy screen against the stub server and waits for the served settings to reach the
 * three switches. It then flips one switch and checks both the saved toast and the request body
 * the change sent.
 */
package com.zalranor.detective.module.info.userinfo.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CompoundButton;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The privacy settings, opened as the privacysetting deep link opens them: the switches show the
 * server's settings, and a change sends the whole settings object and says it was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so each one starts logged in as user "1" with the app pointed at the
     * stub server.
     */
    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheSettingsAndSendsAChange() throws Exception {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, PrivacyActivity.newIntent(app)).setup().get();
        CompoundButton inviteOnlyFriends = activity.findViewById(R.id.swInviteOnlyFriend);
        CompoundButton commentsOnlyFriends = activity.findViewById(R.id.swImageCommentOnlyFriend);
        CompoundButton customPush = activity.findViewById(R.id.swAcceptCustomPush);
        // The served settings turn the invite switch on, so its checked state serves as the load
        // signal before the other two switches are read.
        MainLooper.await(() -> inviteOnlyFriends.isChecked());

        assertFalse(commentsOnlyFriends.isChecked());
        // Served values: invite on, image comments off, custom push on.
        assertTrue(customPush.isChecked());

        // setChecked calls the switch's change listener when the state changes, so this acts as
        // the user's toggle.
        commentsOnlyFriends.setChecked(true);
        // the app's toasts show their text in a view of their own
        MainLooper.await(() -> ShadowToast.getLatestToast() != null
                && Rows.texts(ShadowToast.getLatestToast().getView()).equals("[" + app.getString(R.string.privacy_saved) + "]"));
        // The body holds every setting, not only the changed one: the two untouched switches keep
        // their served 1 and image_comment_only_friend goes from 0 to 1, so all three are sent as
        // 1.
        assertEquals("{\"settings\":{\"invite_only_friend\":1,\"image_comment_only_friend\":1,\"accept_custom_push\":1}}",
                AppServer.lastRequest("/user/extend/settings").body);
    }
}
