/*
 * Checks that when the IM server dismisses a club's team, an open club channel finishes and the
 * "my groups" list drops the team. @Before logs in to the app and to IM, then registers team t5
 * for club c1 through ImServer's test hooks. @After clears those teams and logs out of both the
 * SDK and the UI kit, so no session or team carries into the next test. One test pauses and
 * resumes the channel before the dismissal, and the other dismisses it while the channel is still
 * fresh from setup. The channel's finish is asserted at once after the dismissal, while the list's
 * update is awaited.
 */
package com.zalranor.detective.module.info.club;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.club.clubchannel.ClubChannelActivity;
import com.zalranor.detective.module.info.playbookchat.myteam.MyTeamsActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.netease.NimClientUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The IM server dissolves a club's team: its open chat closes and "my groups" drops it, as the IM service tells them. */
@RunWith(RobolectricTestRunner.class)
public class ClubTeamDissolvedTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // The IM login comes before the team is registered.
        NimClientUtils.login();
        // club c1's team (its detail's chatroom_id), which the server made with the user in it
        ImServer.teamForTest("t5", "Night Owls", "", "u2", "{\"club_id\":\"c1\"}", "1");
    }

    @After
    public void logOut() {
        // Removes the test teams so the next test's registration starts from none.
        ImServer.clearForTest();
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.logout();
    }

    @Test
    public void aDissolvedTeamsChatClosesAndLeavesTheList() throws Exception {
        MyTeamsActivity groups = Robolectric.buildActivity(MyTeamsActivity.class,
                MyTeamsActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        RecyclerView teams = groups.findViewById(R.id.rvTeams);
        // The adapter can still be null before the teams load, so it is checked before its count.
        await(() -> teams.getAdapter() != null && teams.getAdapter().getItemCount() == 1);
        // opened as the club page opens it; back on it (onResume), the channel binds the club's team
        ActivityController<ClubChannelActivity> controller = Robolectric.buildActivity(ClubChannelActivity.class,
                ClubChannelActivity.newIntent(RuntimeEnvironment.getApplication(), "c1")).setup();
        TextView name = controller.get().findViewById(R.id.tv_club_name);
        await(() -> "Night Owls".equals(name.getText().toString()));
        // Pausing and resuming runs onResume again, which the comment above relies on to bind the
        // team.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());

        ImServer.dismissTeamForTest("t5");
        // Asserted right after the dismissal without waiting, so the channel must finish within
        // that call.
        assertTrue(controller.get().isFinishing());
        // The list's removal happens later, so it is polled.
        await(() -> ((BaseQuickAdapter<?, ?>) teams.getAdapter()).getData().isEmpty());
    }

    @Test
    public void theChannelJustOpenedClosesWhenItsTeamIsDissolved() throws Exception {
        // opened as the club page opens it, and not left since
        ClubChannelActivity channel = Robolectric.buildActivity(ClubChannelActivity.class,
                ClubChannelActivity.newIntent(RuntimeEnvironment.getApplication(), "c1")).setup().get();
        TextView name = channel.findViewById(R.id.tv_club_name);
        await(() -> "Night Owls".equals(name.getText().toString()));
        assertFalse(channel.isFinishing());

        ImServer.dismissTeamForTest("t5");
        // The same immediate finish must hold when the channel has not been through a pause and
        // resume.
        assertTrue(channel.isFinishing());
    }
}
