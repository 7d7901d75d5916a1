/*
 * Robolectric tests for the team info screen, reached the way the program reaches it: from a team
 * chat's right icon. Before each test, u1 is logged in against the local app server and the IM
 * test server; after each test, the seeded teams are cleared and both IM layers are logged out.
 * The first test opens a team the IM server does not hold and expects the "not found" toast with
 * an empty name. The second seeds team t9 and checks its name, member count, the dissolve button,
 * the paged member request and the mute switch. latestToast and firstText read a toast's text
 * whether it is plain or uses a custom view.
 */
package com.zalranor.detective.module.info.playbookchat;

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
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.home.HomeContract;
import com.zalranor.detective.module.home.HomePresenter;
import com.zalranor.detective.module.info.playbookchat.teaminfo.TeamInfoActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.netease.NimClientUtils;

import org.junit.After;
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

    /**
     * The application whose shadow records the chat and info intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
        // the home screen's presenter fills the kit's screen map, as the program's home screen does
        new HomePresenter((HomeContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HomeContract.View2.class}, (proxy, method, args) -> null));
        // The IM login is the last setup step, after the presenter exists and the user id is
        // written.
        NimClientUtils.login();
    }

    @After
    public void logOut() {
        // The seeded teams are cleared first, then the SDK session and then the UI kit session are
        // logged out.
        ImServer.clearForTest();
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.logout();
    }

    @Test
    public void teamChatsRightIconOpensTheTeamsInfo() throws Exception {
        // Earlier recorded starts are dropped so that awaitStarted finds the chat opened just
        // below.
        shadowOf(app).clearNextStartedActivities();
        // started from a screen, as the program starts team chats
        NimUIKit.startTeamSession(Robolectric.buildActivity(Activity.class).setup().get(), "t1");
        // startTeamSession only records the intent under Robolectric, so the chat screen is built
        // from that intent on the next line.
        Intent chatIntent = awaitStarted(TeamMessageActivity.class);
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class, chatIntent).setup().get();
        // The right icon of the chat toolbar is what starts TeamInfoActivity.
        chat.findViewById(R.id.iv_right).performClick();

        Intent intent = awaitStarted(TeamInfoActivity.class);
        // The info screen receives the IM team id under the "neteaseTeamId" extra.
        assertEquals("t1", intent.getStringExtra("neteaseTeamId"));
        TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
        // The screen stays open when the lookup fails; it only shows a toast.
        assertFalse(info.isFinishing());
        // the team comes from the IM server, which holds no team t1: its "not found" is shown
        await(() -> "load failed404".equals(latestToast()));
        // With no team returned, the name field is left empty.
        assertEquals("", ((TextView) info.findViewById(R.id.tvTeamName)).getText().toString());
    }

    @Test
    public void teamTheOwnerIsInShowsItsMembersAndMutesItsMessages() throws Exception {
        // the team the game's server made for u1's invite of u2
        ImServer.teamForTest("t9", "Harbour Night", "", "u1", "{\"team_id\":\"9\"}", "u2");
        // A plain started activity serves as the context from which the team session is launched.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Earlier recorded starts are dropped so that the two awaitStarted calls below pick up
        // this test's chat and info intents.
        shadowOf(app).clearNextStartedActivities();
        NimUIKit.startTeamSession(from, "t9");
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class,
                awaitStarted(TeamMessageActivity.class)).setup().get();
        chat.findViewById(R.id.iv_right).performClick();
        TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class,
                awaitStarted(TeamInfoActivity.class)).setup().get();

        // These values come from the seeded IM team: its name, two members (u1 and u2), and the
        // exit button's dissolved_my_team text.
        assertEquals("Harbour Night", ((TextView) info.findViewById(R.id.tvTeamName)).getText().toString());
        assertEquals("2 members", ((TextView) info.findViewById(R.id.tvMemberCapacity)).getText().toString());
        assertEquals(app.getString(R.string.dissolved_my_team), ((TextView) info.findViewById(R.id.tvExit)).getText().toString());
        // the server's members of its team 9, and the invite entry while the team is below its volume
        BaseQuickAdapter<?, ?> members = (BaseQuickAdapter<?, ?>) ((RecyclerView) info.findViewById(R.id.rvMember)).getAdapter();
        // Members arrive by a separate server request, so this polls until there are two rows and
        // one footer view.
        await(() -> members.getData().size() == 2 && members.getFooterLayoutCount() == 1);
        // The server team id 9 is taken from the team's extension field team_id, and the first
        // page is requested with 12 per page.
        assertEquals("team_id=9&page=0&limit=12", AppServer.lastRequest("/team/members/list").query);

        // Tapping the notify switch turns on the team's message mute in the IM service and shows
        // the open_message_disturb toast.
        info.findViewById(R.id.svNotify).performClick();
        assertTrue(NIMClient.getService(TeamService.class).queryTeamBlock("t9").mute());
        assertEquals(app.getString(R.string.open_message_disturb), latestToast());
    }

    /**
     * Returns null when no toast has been shown. For a plain toast it returns the shadow's
     * recorded text; for a toast with a custom view it returns the first TextView text found in
     * that view.
     */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return firstText(toast.getView());
    }

    /**
     * Searches depth-first in child order and returns the text of the first TextView met,
     * including its subclasses; it returns null when the tree holds no TextView. For example, a
     * layout holding an ImageView and then a TextView showing "load failed404" yields "load
     * failed404".
     */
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
