package com.zalranor.detective.module.info.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.info.login.perfect.PerfectInfoActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Completing the profile after the first login, opened as the login screen opens it (with the deep
 * link the app was opened by): the server's profile is shown, entering saves it and goes home with
 * the link.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void savesTheProfileAndGoesHomeWithTheLink() throws Exception {
        Uri link = Uri.parse("detective://playbook?id=31");
        PerfectInfoActivity activity = Robolectric.buildActivity(PerfectInfoActivity.class,
                PerfectInfoActivity.Companion.createIntent(app, link)).setup().get();
        TextView nickname = activity.findViewById(R.id.tvNickname);
        MainLooper.await(() -> nickname.getText().length() > 0);
        assertEquals("Marlow", nickname.getText().toString());

        // the loaded profile opens the gender choice through the screen's one click listener,
        // which drops a second click within half a second
        Thread.sleep(600);
        activity.findViewById(R.id.tvEnter).performClick();
        Intent home = MainLooper.awaitStarted(HomeActivity.class);

        assertEquals(link, home.getData());
        assertEquals("Marlow", new JSONObject(AppServer.lastRequest("/user/info").body).getString("nickname"));
        assertTrue(activity.isFinishing());
    }
}
