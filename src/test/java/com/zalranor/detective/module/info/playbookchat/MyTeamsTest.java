/*
 * Robolectric tests for the screen that lists the user's IM teams and opens a team chat. Before
 * each test, user u1 is logged in against the local app server and the IM test server. After each
 * test, the seeded teams are cleared and both IM layers are logged out, so the next test starts
 * with no teams. The first test seeds four teams with ImServer.teamForTest, expects two of them in
 * the list, and clicks the first row to start the chat. The second test recreates the screen and
 * counts its TeamsFragment instances.
 */
package com.zalranor.detective.module.info.playbookchat;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.home.HomeContract;
import com.zalranor.detective.module.home.HomePresenter;
import com.zalranor.detective.module.info.followlist.teams.TeamsFragment;
import com.zalranor.detective.module.info.playbookchat.myteam.MyTeamsActivity;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

/** "My groups" lists the IM teams the user is in that the game's server made, and opens their chat. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamsTest {

    /**
     * The application whose shadow records started activities; the click test reads the chat
     * intent from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
        // The dynamic proxy implements HomeContract.View2 with a handler that returns null for
        // every call, so the presenter can be built without a real home screen.
        new HomePresenter((HomeContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HomeContract.View2.class}, (proxy, method, args) -> null));
        // The IM login is the last setup step, after the logged-in flag and user id u1 are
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
    public void listsTheUsersServerTeamsAndOpensAGroupsChat() throws Exception {
        // Of these four teams, t8 has an empty extension and t6 has u3 instead of u1 as its last
        // argument; the list below expects only t9 and t7.
        ImServer.teamForTest("t9", "Harbour Night", "", "u2", "{\"team_id\":\"9\"}", "u1");
        ImServer.teamForTest("t7", "Mira's Readers", "", "u3", "{\"club_id\":\"7\"}", "u1");
        ImServer.teamForTest("t8", "No server record", "", "u2", "", "u1");
        ImServer.teamForTest("t6", "Others' team", "", "u2", "{\"team_id\":\"6\"}", "u3");

        // as the messages screen's "my groups" row starts it
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyTeamsActivity screen = Robolectric.buildActivity(MyTeamsActivity.class,
                MyTeamsActivity.createIntent(from, false)).setup().get();
        RecyclerView teams = screen.findViewById(R.id.rvTeams);
        // The adapter is attached asynchronously, so this polls until it exists and holds exactly
        // the 2 expected rows.
        await(() -> teams.getAdapter() != null && teams.getAdapter().getItemCount() == 2);
        // Rows.texts wraps each shown text in brackets, so "[Harbour Night]" means row 0 shows
        // that single text.
        assertEquals("[Harbour Night]", Rows.texts(Rows.bind(teams, 0)));
        View fanClub = Rows.bind(teams, 1);
        // t7's extension carries club_id rather than team_id, and its row shows the fan club
        // label.
        assertEquals(View.VISIBLE, fanClub.findViewById(R.id.tvFanClub).getVisibility());
        assertEquals("Mira's Readers", ((android.widget.TextView) fanClub.findViewById(R.id.tvTeamName)).getText().toString());

        // Earlier recorded starts are dropped so that awaitStarted sees only the chat opened by
        // the click below.
        shadowOf(app).clearNextStartedActivities();
        // The list is measured and laid out at 1080x1920 so that it has an attached child at index
        // 0 to click.
        teams.measure(1080, 1920);
        teams.layout(0, 0, 1080, 1920);
        teams.getChildAt(0).performClick();
        Intent chat = awaitStarted(TeamMessageActivity.class);
        // The chat intent's "account" extra is the IM team id of the clicked first row, t9.
        assertEquals("t9", chat.getStringExtra("account"));
    }

    @Test
    public void aRecreatedScreenShowsOneTeamsList() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<MyTeamsActivity> controller = Robolectric.buildActivity(MyTeamsActivity.class,
                MyTeamsActivity.createIntent(from, false)).setup();
        // turning the phone rebuilds the screen from its saved state
        controller.recreate();
        // After recreation there must be exactly one TeamsFragment, the restored one, and not a
        // second one added beside it.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TeamsFragment).count());
    }
}
