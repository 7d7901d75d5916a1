package com.zalranor.detective.module.neteaseimp;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.home.HomeContract;
import com.zalranor.detective.module.home.HomePresenter;
import com.zalranor.detective.module.neteaseimp.p2p.P2pMessageUI;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** A one-to-one chat opened through the kit, as the contact lists and the game table open it. */
@RunWith(RobolectricTestRunner.class)
public class P2PChatTest {

    @Test
    public void chatWithAOneWayFollowShowsItFollowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // the home screen's presenter fills the kit's screen map, as in the program
        new HomePresenter((HomeContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HomeContract.View2.class}, (proxy, method, args) -> null));
        shadowOf(app).clearNextStartedActivities();
        NimUIKit.startP2PSession(Robolectric.buildActivity(Activity.class).setup().get(), "u2");
        Intent intent = awaitStarted(P2pMessageUI.class);
        P2pMessageUI chat = Robolectric.buildActivity(P2pMessageUI.class, intent).setup().get();

        // the stand-in's follow status is 2 (one-way follow): the follow button is shown greyed out
        TextView follow = chat.findViewById(R.id.tvAddFriend);
        await(() -> chat.getString(R.string.has_followed).equals(follow.getText().toString()));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.clAddInfo).getVisibility());
        assertFalse(follow.isClickable());
        assertTrue(AppServer.lastRequest("/follow/follow_status").query.contains("to_uid=u2"));
        assertFalse(chat.isFinishing());
    }
}
