/*
 * A Robolectric test for a team's member list screen. Setup logs u1 in against the local app
 * server and the IM test server, and teardown clears the seeded team and logs out both IM layers.
 * The test seeds IM team t9 and opens TeamMemberActivity with both its IM id and its server id. It
 * checks the first member request and the first row, then runs a pull-to-refresh and expects the
 * same two rows rather than four.
 */
package com.zalranor.detective.module.info.playbookchat;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.playbookchat.teammember.TeamMemberActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.netease.NimClientUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A team's member list: the server's members of the team, the first page again on a refresh. */
@RunWith(RobolectricTestRunner.class)
public class TeamMemberTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
        // The IM login is the last setup step, after the logged-in flag and user id u1 are set.
        NimClientUtils.login();
    }

    @After
    public void logOut() {
        ImServer.clearForTest();
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.logout();
    }

    @Test
    public void membersShowAndARefreshShowsTheFirstPageAgain() throws Exception {
        ImServer.teamForTest("t9", "Harbour Night", "", "u1", "{\"team_id\":\"9\"}", "u2");
        // as the team info's member entry starts it
        TeamMemberActivity screen = Robolectric.buildActivity(TeamMemberActivity.class,
                TeamMemberActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "t9", "9")).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvMembers);
        // The list and the owner flag are filled asynchronously, so both are awaited together.
        await(() -> list.getAdapter().getItemCount() == 2 && screen.isOwner());
        // This screen asks for 20 members per page, where the team info screen asks for 12.
        assertEquals("team_id=9&page=0&limit=20", AppServer.lastRequest("/team/members/list").query);
        // The first row's name comes from the server's member reply, not from the IM team.
        assertEquals("Mira", ((TextView) bind(list, 0).findViewById(R.id.tvMemberName)).getText().toString());

        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        // autoRefresh starts a refresh from code, as a pull-down would.
        refresh.autoRefresh();
        await(() -> !refresh.isRefreshing());
        // The refresh reloads page 0 and replaces the rows, so the count stays 2 instead of
        // growing to 4.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
