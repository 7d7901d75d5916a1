/*
 * Opens each club sub-page with the intent its caller builds and waits for the server's replies to
 * reach the views. It then checks the texts, visibility, queries and request bodies that result.
 * @Before points the app at the test server and logs in user "1" for every test. List rows are
 * bound one position at a time with Rows.bind, and Rows.texts joins a view's texts into the
 * bracketed strings the asserts compare. Waits key on the adapter's count, the adapter's data size
 * or a final text, because the replies arrive after setup returns.
 */
package com.zalranor.detective.module.info.club;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.Rows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.view.View;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.club.clubchannel.clubapply.ClubApplyActivity;
import com.zalranor.detective.module.info.club.clubchannel.clubroom.ClubGameActivity;
import com.zalranor.detective.module.info.club.clubdetail.clubtasks.ClubTasksActivity;
import com.zalranor.detective.module.info.club.clubdynamic.ClubDynamicActivity;
import com.zalranor.detective.module.info.club.clubstore.ClubStoreActivity;
import com.zalranor.detective.module.info.club.clubstoreold.ClubStoreOldActivity;
import com.zalranor.detective.module.info.club.editclub.EditClubActivity;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The club's task page, its members' activity log, a building's store, the old store, the club editor, the
 * applications to the club and its members' games, from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubPagesTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void tasksShowTheContributionsAndEachTasksState() throws Exception {
        // as the club page's task entry starts it
        Activity tasks = Robolectric.buildActivity(ClubTasksActivity.class,
                ClubTasksActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = tasks.findViewById(R.id.rvTasks);
        // Two rows means the task reply has been bound; the header texts come from the same reply.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Total contribution: 150",
                ((TextView) tasks.findViewById(R.id.tvTotalContribution)).getText().toString());
        assertEquals("40", ((TextView) tasks.findViewById(R.id.tvWeekContribution)).getText().toString());
        assertEquals("[Sign in 1/1][Sign in at the club channel][x5][Yi completed]", texts(bind(list, 0)));
        assertEquals("[Play a case 0/2][Finish a case with club mates][x10][x20][Go complete]", texts(bind(list, 1)));
    }

    @Test
    public void tasksLoadTheUsersAvatar() throws Exception {
        // pointTheApp is called again only to read the base URL, so the avatar URL points at the
        // test server and its fetch becomes a recorded request.
        UserPreferences.getInstance().setAvatar(AppServer.pointTheApp().getBaseUrl() + "avatar/tasks.png");
        Robolectric.buildActivity(ClubTasksActivity.class,
                ClubTasksActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup();
        // The only check is that the image was requested from the server.
        await(() -> AppServer.lastRequest("/avatar/tasks.png") != null);
    }

    @Test
    public void dynamicsListTheClubsLog() throws Exception {
        // as the member list's dynamics entry starts it
        Activity dynamics = Robolectric.buildActivity(ClubDynamicActivity.class,
                ClubDynamicActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = dynamics.findViewById(R.id.rvClubDynamic);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The first page is 0 and the page size is 20.
        assertEquals("page=0&limit=20", AppServer.lastRequest("/club/behavior/log").query);
        assertEquals("Tobin donated 50 capital",
                ((TextView) bind(list, 0).findViewById(R.id.tvContent)).getText().toString());
        // the rows are bound top down; the second entry is 140 minutes older than the first
        assertEquals(View.VISIBLE, bind(list, 0).findViewById(R.id.tvTime).getVisibility());
        assertEquals(View.VISIBLE, bind(list, 1).findViewById(R.id.tvTime).getVisibility());
    }

    @Test
    public void buildingStoreShowsItsGoodsAndTheUsersContribution() throws Exception {
        // a club building's link opens its store
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Earlier starts are cleared first, so the start awaited next can only come from this
        // link.
        new DeepLinkHandler().handleUri("bbdzt://clubsuperstore?buildid=3&clubid=c1", RuntimeEnvironment.getApplication());
        // The activity is built from the intent the handler started, so it gets the building and
        // club ids taken from the link.
        Intent intent = awaitStarted(ClubStoreActivity.class);
        Activity store = Robolectric.buildActivity(ClubStoreActivity.class, intent).setup().get();
        RecyclerView list = store.findViewById(R.id.rv_club_props);
        TextView contribution = store.findViewById(R.id.tv_user_contribution);
        // the header row and the two goods, and the contribution line
        await(() -> list.getAdapter().getItemCount() == 3 && contribution.getText().toString().endsWith("260"));
        // Building id 3 from the link ends up in the product path; finding a request under that
        // path proves it was used.
        assertEquals("/club/build/3/product", AppServer.lastRequest("/club/build/3/product").path);

        // Position 1 is the first product, because position 0 holds the header row.
        View open = bind(list, 1);
        assertEquals("Lantern Frame", ((TextView) open.findViewById(R.id.tv_prop_name)).getText().toString());
        assertEquals("120", ((TextView) open.findViewById(R.id.tv_prop_price)).getText().toString());
        assertEquals("This week: 1/3", ((TextView) open.findViewById(R.id.tvBuyLimit)).getText().toString());
        View locked = bind(list, 2);
        assertEquals("Not unlock yet", ((TextView) locked.findViewById(R.id.tvLock)).getText().toString());
        assertEquals("Unlocks at club Lv.5", ((TextView) locked.findViewById(R.id.tvUnlockTips)).getText().toString());
        // A locked product hides its price and shows the unlock level instead.
        assertEquals(View.GONE, locked.findViewById(R.id.tv_prop_price).getVisibility());
    }

    @Test
    public void editorShowsTheClubToEditAndTheConfiguredTags() throws Exception {
        // as the club page's edit entry starts it (edit mode 1)
        Activity editor = Robolectric.buildActivity(EditClubActivity.class,
                EditClubActivity.newIntent(RuntimeEnvironment.getApplication(), 1, "c1")).setup().get();
        TextView name = editor.findViewById(R.id.et_club_name);
        // the config first, then the club's detail
        await(() -> "Night Owls".equals(name.getText().toString()));
        // The detail request carries the club id passed to newIntent.
        assertEquals("id=c1", AppServer.lastRequest("/club/detail").query);
        assertEquals("We solve cases at night.", ((TextView) editor.findViewById(R.id.et_club_notice)).getText().toString());
        assertEquals("Dispense audit", ((TextView) editor.findViewById(R.id.tv_club_limit)).getText().toString());
        assertEquals("Save", ((TextView) editor.findViewById(R.id.tv_club_confirm)).getText().toString());
        ViewGroup tags = editor.findViewById(R.id.fbl_club_tags);
        // One checkbox per configured tag.
        assertEquals(2, tags.getChildCount());
        assertEquals("Logic", ((CheckBox) tags.getChildAt(0)).getText().toString());
    }

    @Test
    public void creatorShowsWhatAClubCosts() throws Exception {
        // as the club tab's create entry starts it (edit mode 0)
        Activity creator = Robolectric.buildActivity(EditClubActivity.class,
                EditClubActivity.newIntent(RuntimeEnvironment.getApplication(), 0, "")).setup().get();
        TextView confirm = creator.findViewById(R.id.tv_club_confirm);
        // The cost arrives with a reply, so the wait checks only the suffix; the exact compare
        // after it also fixes the spacing.
        await(() -> confirm.getText().toString().endsWith("500"));
        assertEquals("Create club      500", confirm.getText().toString());
    }

    @Test
    public void applicationsListAndOneIsApproved() throws Exception {
        // as the club channel's apply icon starts it
        Activity applies = Robolectric.buildActivity(ClubApplyActivity.class,
                ClubApplyActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), "c1")).setup().get();
        RecyclerView list = applies.findViewById(R.id.rv_club_applies);
        // Uses the adapter's data size rather than getItemCount, since that adapter's item count
        // may include extra views such as headers or an empty view.
        await(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        assertEquals("club_id=c1&page=0&limit=20", AppServer.lastRequest("/club/review/list").query);
        // Removing "[]" drops the views that have no text, leaving only the filled ones in order.
        assertEquals("[Pip][I solve locked-room cases][同意][拒绝]", texts(bind(list, 0)).replace("[]", ""));

        bind(list, 0).findViewById(R.id.tv_approve).performClick();
        // The row changes to the passed state only after the manage reply, so binding it again
        // shows the new text.
        await(() -> texts(bind(list, 0)).contains("[Already pass]"));
        String body = AppServer.lastRequest("/club/apply/manage").body;
        // The body is the failure message; status 1 is the value this test expects for an
        // approval.
        assertTrue(body, body.contains("\"uid\":\"u5\"") && body.contains("\"status\":1"));
    }

    @Test
    public void gamesListTheClubsRooms() throws Exception {
        // as the club channel's games icon starts it
        Activity games = Robolectric.buildActivity(ClubGameActivity.class,
                ClubGameActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), "c1")).setup().get();
        RecyclerView list = games.findViewById(R.id.rv_rooms);
        await(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        assertEquals("club_id=c1&page=0&limit=20", AppServer.lastRequest("/club/games").query);
        assertEquals("Harbour Fog", ((TextView) bind(list, 0).findViewById(R.id.tv_room_name)).getText().toString());
    }

    @Test
    public void oldStoreShowsItsGoodsAndTheUsersScore() throws Exception {
        // as the club page's old-store row starts it
        Activity store = Robolectric.buildActivity(ClubStoreOldActivity.class,
                ClubStoreOldActivity.getStartIntent(RuntimeEnvironment.getApplication(), "c1")).setup().get();
        RecyclerView list = store.findViewById(R.id.rv_club_props);
        TextView score = store.findViewById(R.id.tv_user_contribution);
        // Both the list and the score come from replies, so both are awaited before any row is
        // bound.
        await(() -> list.getAdapter().getItemCount() == 2 && "340".equals(score.getText().toString()));
        assertEquals("[Harbour Bell][120]", texts(bind(list, 0)));
        // A product with no price shows the perpetual string resource in its place.
        assertEquals("[Fog Cloak][" + store.getString(R.string.perpetual) + "]", texts(bind(list, 1)));
    }
}
