/*
 * Robolectric tests for a playbook club's chat room and its settings screen. Setup points the app
 * at the local server and marks u1 as logged in, with no IM login. Each test seeds one chat room
 * through ImServer.chatRoomForTest with an extension map, and the @After step clears it. The first
 * test follows the room's id to the club detail request, then the settings icon into
 * PlaybookTeamSettingActivity, which shows the club's capacity and member avatars. The second test
 * shows that an extension with no alias ends in the init_chat_fail toast.
 */
package com.zalranor.detective.module.info.playbookchat;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.module.game.product.pay.PayFragmentTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.ImServer;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.playbookchat.playbookteam.PlaybookTeamActivity;
import com.zalranor.detective.module.info.playbookchat.setting.PlaybookTeamSettingActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A playbook club's chat room names its club, whose settings show the club and its members. */
@RunWith(RobolectricTestRunner.class)
public class PlaybookTeamTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
    }

    @After
    public void forgetTheRoom() {
        ImServer.clearForTest();
    }

    @Test
    public void clubRoomShowsItsClubAndItsSettings() throws Exception {
        // the room the game's server made for playbook club 5
        Map<String, Object> extension = new HashMap<>();
        // The alias picks the kind of club, and the id is passed on unchanged: the detail request
        // below is sent with id=5.
        extension.put("alias", "playbookclub");
        extension.put("id", "5");
        ImServer.chatRoomForTest("r5", extension);

        // nothing in the program opens this screen: opened with the extra it reads
        PlaybookTeamActivity room = Robolectric.buildActivity(PlaybookTeamActivity.class,
                new Intent(app, PlaybookTeamActivity.class).putExtra("roomId", "r5")).setup().get();
        // The title is filled only after the club detail reply arrives, so the next line polls for
        // it.
        TextView title = room.findViewById(R.id.tv_title);
        await(() -> "Fog Harbour Crew".equals(title.getText().toString()));
        assertEquals("id=5", AppServer.lastRequest("/playbook/club/detail").query);

        // Earlier recorded starts are dropped so that awaitStarted returns the settings intent
        // fired by this click.
        shadowOf(app).clearNextStartedActivities();
        room.findViewById(R.id.iv_setting).performClick();
        Intent intent = awaitStarted(PlaybookTeamSettingActivity.class);
        // The club id travels as the string extra "playbookClubId", the same "5" taken from the
        // room's extension.
        assertEquals("5", intent.getStringExtra("playbookClubId"));
        // Robolectric only records started activities, so the settings screen is built here from
        // the captured intent.
        PlaybookTeamSettingActivity setting = Robolectric.buildActivity(PlaybookTeamSettingActivity.class, intent)
                .setup().get();
        // Two conditions are awaited together because the muted count and the avatars are filled
        // by separate replies.
        TextView forbidden = setting.findViewById(R.id.tv_forbidden_amount);
        // the members (cate 1) and the muted members (cate 0) both come, the stand-in's one reply each
        await(() -> forbidden.getText().length() > 0
                && setting.findViewById(R.id.iv_fifth_avatar).getVisibility() == View.INVISIBLE);
        assertEquals("Fog Harbour Crew", ((TextView) setting.findViewById(R.id.tv_title)).getText().toString());
        // The capacity text is the member count followed directly by "people", with no space.
        assertEquals("3people", ((TextView) setting.findViewById(R.id.tv_club_capacity)).getText().toString());
        // With three members the third avatar slot is shown and the fourth is INVISIBLE, so it
        // keeps its space rather than being GONE.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_third_avatar).getVisibility());
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.iv_forth_avatar).getVisibility());
        assertEquals("3people", forbidden.getText().toString());
    }

    @Test
    public void roomWithoutAnAliasSaysTheChatCouldNotStart() throws Exception {
        // a room whose extension names no kind of club
        Map<String, Object> extension = new HashMap<>();
        // Only the id is set, with no alias.
        extension.put("id", "6");
        ImServer.chatRoomForTest("r6", extension);

        Robolectric.buildActivity(PlaybookTeamActivity.class,
                new Intent(app, PlaybookTeamActivity.class).putExtra("roomId", "r6")).setup();
        // The toast text is read with the helper shared from PayFragmentTest, and the test polls
        // until it matches init_chat_fail.
        await(() -> app.getString(R.string.init_chat_fail).equals(latestToast()));
    }
}
