package com.zalranor.detective.module.info.playbookchat;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.home.HomeContract;
import com.zalranor.detective.module.home.HomePresenter;
import com.zalranor.detective.module.info.playbookchat.teaminfo.TeamInfoActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/** The team chat's right icon opens the team's info screen, which asks the IM service for the team. */
@RunWith(RobolectricTestRunner.class)
public class TeamInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
        // the home screen's presenter fills the kit's screen map, as the program's home screen does
        new HomePresenter((HomeContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HomeContract.View2.class}, (proxy, method, args) -> null));
    }

    @Test
    public void teamChatsRightIconOpensTheTeamsInfo() throws Exception {
        shadowOf(app).clearNextStartedActivities();
        // started from a screen, as the program starts team chats
        NimUIKit.startTeamSession(Robolectric.buildActivity(Activity.class).setup().get(), "t1");
        Intent chatIntent = awaitStarted(TeamMessageActivity.class);
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class, chatIntent).setup().get();
        chat.findViewById(R.id.iv_right).performClick();

        Intent intent = awaitStarted(TeamInfoActivity.class);
        assertEquals("t1", intent.getStringExtra("neteaseTeamId"));
        TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
        assertFalse(info.isFinishing());
        // the team comes from the IM service, whose stand-in knows no team: its "not found" is shown
        await(() -> "load failed404".equals(latestToast()));
        assertEquals("", ((TextView) info.findViewById(R.id.tvTeamName)).getText().toString());
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return firstText(toast.getView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
