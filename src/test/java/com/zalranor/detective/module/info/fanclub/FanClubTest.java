/*
 * Opens the fan club list, a club's detail page and the club ranking against AppServer with user 1
 * logged in, and checks what each screen shows and what it requests or starts. Each test waits on
 * the main looper for the asynchronous load before reading views; the list test also checks the
 * chat intent that a row click starts, and the rank test lays the screen out at phone size to
 * count the rows drawn.
 */
package com.zalranor.detective.module.info.fanclub;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.fanclub.fanclubchat.FanClubChatActivity;
import com.zalranor.detective.module.info.fanclub.fanclubdetail.FanClubDetailActivity;
import com.zalranor.detective.module.info.fanclub.fanclublist.FanClubListActivity;
import com.zalranor.detective.module.info.fanclub.fanclubrank.FanCLubRankActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's fan clubs and a fan club's page, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FanClubTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void listShowsTheFanClubsAndOpensTheirChat() throws Exception {
        FanClubListActivity list = Robolectric.buildActivity(FanClubListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FanClubListActivity.class)).setup().get();
        RecyclerView clubs = list.findViewById(R.id.rv_fan_clubs);
        // A RecyclerView has no children until its adapter has data and a layout pass has run, so
        // the wait checks both the child and its name view.
        await(() -> clubs.getChildCount() > 0 && clubs.getChildAt(0).findViewById(R.id.tv_fanclub_name) != null);
        assertEquals("Mira's Readers",
                ((TextView) clubs.getChildAt(0).findViewById(R.id.tv_fanclub_name)).getText().toString());

        // Clearing the activities started so far means the next one read comes from this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clubs.getChildAt(0).performClick();
        Intent chat = awaitStarted(FanClubChatActivity.class);
        assertEquals("t7", chat.getStringExtra("teamId"));
        assertEquals("7", chat.getStringExtra("fanClubId"));
    }

    @Test
    public void pageShowsTheClubAndItsAuthorsRank() throws Exception {
        // opened as the fan club chat opens it
        FanClubDetailActivity page = Robolectric.buildActivity(FanClubDetailActivity.class,
                FanClubDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "7", "t7")).setup().get();
        TextView name = page.findViewById(R.id.tv_fanclub_name);
        // The name is set once the detail reply is bound; the rank and request checks that follow
        // rely on that reply.
        await(() -> "Mira's Readers".equals(name.getText().toString()));
        assertEquals("No.3", ((TextView) page.findViewById(R.id.tv_author_rank)).getText().toString());
        assertEquals("/fan/club/detail", AppServer.lastRequest("/fan/club/detail").path);
        // The detail request carries the club id 7 from createIntent, not the team id.
        assertEquals("id=7", AppServer.lastRequest("/fan/club/detail").query);
    }

    @Test
    public void rankListsTheClubsFirstToLastWithRoomOnScreen() throws Exception {
        // opened as the fan club list, page and chat open it
        FanCLubRankActivity rank = Robolectric.buildActivity(FanCLubRankActivity.class,
                FanCLubRankActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView clubs = rank.findViewById(R.id.rv_fan_club_rank);
        // The adapter count reaches 2 before any layout, so the wait does not depend on child
        // views.
        await(() -> clubs.getAdapter().getItemCount() == 2);
        assertEquals("Fan club ranking", ((CommonToolBar) rank.findViewById(R.id.ctb_toolbar)).getTitle());
        // The first bound row reads rank 1, then the club's name, level and exp.
        assertEquals("[1][Marlow's Readers][Lv.5][12800 exp]", Rows.texts(Rows.bind(clubs, 0)));

        View screen = rank.getWindow().getDecorView();
        // Measuring exactly at 1080 by 1920 gives the list a fixed height, so the child count
        // afterwards shows that both rows fit on screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertEquals(2, clubs.getChildCount());
        assertEquals("Clubs rank by the exp their members earned this week.",
                ((TextView) rank.findViewById(R.id.tv_rank_description)).getText().toString());
    }
}
