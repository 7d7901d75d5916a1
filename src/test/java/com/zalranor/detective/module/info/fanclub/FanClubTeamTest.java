/*
 * Drives the fan club's team screens against ImServer's test team t7, owned by the logged-in u1
 * with members u2 and u3: the chat, the notice editor, the muted-members list and the member list.
 * Each test starts an activity from its intent factory, acts through its views, then checks both
 * the screen and the team state read back through NIMClient's TeamService. logIn sets the user and
 * logs into IM before it creates the team; logOut clears ImServer's test state and both IM logins
 * so no team or mute carries over into the next test.
 */
package com.zalranor.detective.module.info.fanclub;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.Rows.bind;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.TeamService;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.fanclub.chatroomforbidden.ChatRoomForbiddenActivity;
import com.zalranor.detective.module.info.fanclub.chatroommember.ChatRoomMemberActivity;
import com.zalranor.detective.module.info.fanclub.fanclubchat.FanClubChatActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.info.fanclub.fanclubnotice.FanClubNoticeActivity;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A fan club's IM team as its owner manages it: the announcement and the muted members. */
@RunWith(RobolectricTestRunner.class)
public class FanClubTeamTest {

    /**
     * The user id u1 set here is the owner passed to teamForTest, so the logged-in user owns the
     * team.
     */
    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
        NimClientUtils.login();
        // the team the game's server made for fan club 7, u1 its owner
        ImServer.teamForTest("t7", "Mira's Readers", "", "u1", "{\"club_id\":\"7\"}", "u2", "u3");
    }

    @After
    public void logOut() {
        ImServer.clearForTest();
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.logout();
    }

    @Test
    public void chatClosesWhenTheServerDissolvesTheTeam() {
        // as the fan club list opens it: the club's team and the club
        Activity chat = Robolectric.buildActivity(FanClubChatActivity.class,
                FanClubChatActivity.newIntent(RuntimeEnvironment.getApplication(), "t7", "7")).setup().get();
        // The chat is open while the team exists; the next assertion checks that it finishes right
        // after the dismiss, with no looper idling in between.
        assertFalse(chat.isFinishing());

        ImServer.dismissTeamForTest("t7");
        assertTrue(chat.isFinishing());
    }

    @Test
    public void noticeSavesTheTeamsAnnouncement() {
        // as the fan club page's notice row starts it, with the notice shown there
        Activity notice = Robolectric.buildActivity(FanClubNoticeActivity.class,
                FanClubNoticeActivity.newIntent(RuntimeEnvironment.getApplication(), "t7", "Old notice")).setup().get();
        EditText input = notice.findViewById(R.id.et_notice);
        assertEquals("Old notice", input.getText().toString());
        input.setText("Meet on Friday");
        // The test reads the saved announcement back from TeamService, not from the screen.
        notice.findViewById(R.id.tv_right).performClick();

        assertEquals("Meet on Friday", NIMClient.getService(TeamService.class).queryTeamBlock("t7").getAnnouncement());
        assertTrue(notice.isFinishing());
        // The activity sets RESULT_OK before it finishes; the test reads it from the Robolectric
        // shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
    }

    @Test
    public void forbiddenListsTheMutedMembersAndUnmutesOne() throws Exception {
        // u3's profile (stubserver/im/users.json) carries its level in its extension
        NIMClient.getService(TeamService.class).muteTeamMember("t7", "u3", true);
        // as the fan club page's muted row starts it for its owner (role 1)
        ChatRoomForbiddenActivity forbidden = Robolectric.buildActivity(ChatRoomForbiddenActivity.class,
                ChatRoomForbiddenActivity.createIntent(RuntimeEnvironment.getApplication(), "t7", 1, 1)).setup().get();
        RecyclerView list = forbidden.findViewById(R.id.rv_forbiddens);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Only u3 was muted, so the adapter holds exactly one row.
        assertEquals(1, adapter.getData().size());
        View row = bind(list, 0);
        assertEquals("Tobin", ((TextView) row.findViewById(R.id.tv_member_name)).getText().toString());
        // The level text ends in two spaces, and the assertion compares the whole string, trailing
        // spaces included.
        assertEquals("Lv.12  ", ((TextView) row.findViewById(R.id.cb_member_gender)).getText().toString());

        row.findViewById(R.id.tv_unforbidden).performClick();
        // Unmuting completes asynchronously, so the test waits until the row leaves the adapter
        // before checking that TeamService's muted list is empty.
        await(() -> adapter.getData().isEmpty());
        assertTrue(NIMClient.getService(TeamService.class).queryMutedTeamMembers("t7").isEmpty());
        // Leaving with the back key still reports RESULT_OK after an unmute.
        forbidden.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(forbidden).getResultCode());
    }

    @Test
    public void membersListsTheTeamAndOpensAProfile() throws Exception {
        // as the fan club page's members row starts it (club 7, its team, the owner's role, a fan club)
        Activity members = Robolectric.buildActivity(ChatRoomMemberActivity.class,
                ChatRoomMemberActivity.newIntent(RuntimeEnvironment.getApplication(), "7", "t7", 1, 1)).setup().get();
        RecyclerView list = members.findViewById(R.id.rv_members);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The three members are u1, u2 and u3 as created in logIn, and the list fills
        // asynchronously.
        await(() -> adapter.getData().size() == 3);

        // Position 1 holds u2, so the started profile carries u2 in its account extra.
        bind(list, 1).performClick();
        assertEquals("u2", awaitStarted(UserProfileActivity.class).getStringExtra("account"));
    }
}
