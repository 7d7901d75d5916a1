/*
 * Opens HomeActivity with createIntent for a logged-in user "1", switches to tab index 3 and
 * checks the IM login and a chat round trip. The test waits until NimUIKit reports account "1" and
 * the stored IM token is "im-token-2". It then injects an incoming text from "u31" with
 * ImServer.messageForTest and taps that conversation's row in the recents list. Finally it sends a
 * reply from the started P2pMessageUI and waits for the row to show it. Teardown waits on
 * AppServer's answers, then logs out of both the IM auth service and the UI kit, so the next test
 * starts logged out.
 */
package com.zalranor.detective.module.home;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.neteaseimp.p2p.P2pMessageUI;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.view.customtablayout.CustomTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home's 消息 tab for a user who comes back logged in: home logs into IM with a fresh token, so chats work. */
@RunWith(RobolectricTestRunner.class)
public class HomeMessagesTest {

    @After
    public void logOut() throws Exception {
        awaitAnswered(AppServer.pointTheApp());
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.logout();
    }

    @Test
    public void aReturningUserChatsFromTheMessagesTab() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // as splash opens home for a logged-in user, and the user opens 消息
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        CustomTabLayout tabs = home.findViewById(R.id.ctl_home_tabs);
        tabs.selectTab(tabs.getTabAt(3));
        // The IM login happens after home's requests answer, so the account is awaited before the
        // token is read.
        await(() -> "1".equals(NimUIKit.getAccount()));
        assertEquals("im-token-2", UserPreferences.getInstance().getImToken());

        // The message arrives through the IM SDK's test entry, so the recents list must pick it up
        // the same way as a real incoming message.
        ImServer.messageForTest("u31", "u31", SessionTypeEnum.P2P, MsgTypeEnum.text, "see you at eight", null, null);
        RecyclerView recents = home.findViewById(R.id.rv_recent_contacts);
        await(() -> row(recents, "[see you at eight]") != null);

        row(recents, "[see you at eight]").performClick();
        // Robolectric does not launch started activities, so the intent awaitStarted returns is
        // used to build the chat screen by hand.
        P2pMessageUI chat = Robolectric.buildActivity(P2pMessageUI.class, awaitStarted(P2pMessageUI.class)).setup().get();
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("on my way");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // the IM service took it: the conversation's last message is now the one sent
        await(() -> row(recents, "[on my way]") != null);
    }

    /** The laid-out row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Idles first so pending list updates apply. It then measures and lays out at a fixed 1080
        // by 4000 px so the RecyclerView creates child views to search. It returns the first child
        // whose texts contain the given one, or null.
        idle();
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Rows.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
