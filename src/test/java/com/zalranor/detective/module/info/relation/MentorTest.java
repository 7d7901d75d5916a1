/*
 * Drives the mentor screens under Robolectric as logged-in user "1": the mentor hall's two tabs
 * and its publish button, the refresh on the user's own row, the school graph with and without
 * apprentices, and the mentor page of a user without a mentor. Each test builds its activity from
 * the intent its launcher makes and then polls with await, because setup() returns before the
 * replies from AppServer fill the views. Rows are read by binding them with Rows.bind and
 * flattening them with Rows.texts, and the assertions look for each text in square brackets inside
 * that string.
 */
package com.zalranor.detective.module.info.relation;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.Rows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.MentorDiagramResponse;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.relation.mentorgraph.RelationalGraphActivity;
import com.zalranor.detective.module.info.relation.mentorinfo.MentorInfoActivity;
import com.zalranor.detective.module.info.relation.mentorlist.MentorActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mentor hall (recommended mentors on one tab, recommended apprentices on the other), a user's school graph and the
 * mentor page of a user who has no mentor yet.
 */
@RunWith(RobolectricTestRunner.class)
public class MentorTest {

    /**
     * Runs before each test, so every test starts logged in as user "1"; a test that needs another
     * user overrides the id after this has run.
     */
    @Before
    public void logIn() throws Exception {
        // Called before any activity is built, because the assertions later read the requests that
        // AppServer recorded for these screens.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        // This id is what the graph and status requests carry, which is why the later assertions
        // expect the query "uid=1".
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void hallListsTheRecommendedMentorsAndApprentices() throws Exception {
        // as the apprentice page's "find a mentor" starts it
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // setup() takes the hall through create, start and resume, so its fragments and their
        // views exist, but their lists are still empty at this point.
        MentorActivity hall = Robolectric.buildActivity(MentorActivity.class,
                MentorActivity.MentorLauncher.createIntent(from, false)).setup().get();
        // Both tabs use the id rvMentors for their list, so each list has to be looked up through
        // its own fragment's view and not through the activity.
        RecyclerView mentors = hall.getMentorFragment().requireView().findViewById(R.id.rvMentors);
        // Keeps polling until the adapter is set and holds exactly one row; the single recommended
        // mentor in the reply is Hale.
        await(() -> mentors.getAdapter() != null && mentors.getAdapter().getItemCount() == 1);
        String hale = texts(bind(mentors, 0));
        // The flattened row text is passed as the message, so a failing check prints everything
        // the row showed.
        assertTrue(hale, hale.contains("[Hale]") && hale.contains("[Lv.31]") && hale.contains("[Logic puzzles every night]"));

        // The apprentice list is read only after this switch, and its reply is awaited separately
        // from the mentor tab's.
        hall.selectApprenticeTab();
        RecyclerView apprentices = hall.getApprenticeFragment().requireView().findViewById(R.id.rvMentors);
        await(() -> apprentices.getAdapter() != null && apprentices.getAdapter().getItemCount() == 1);
        String juno = texts(bind(apprentices, 0));
        assertTrue(juno, juno.contains("[Juno]") && juno.contains("[New to cases, keen to learn]"));

        // the user has published nothing yet (is_recommending 0): the bottom bar's publish asks for the wish
        hall.findViewById(R.id.tvIssue).performClick();
        // The publish only counts as asking for the wish once the latest dialog shown is a
        // FloatEditorDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof FloatEditorDialog);
    }

    @Test
    public void refreshOnTheUsersOwnRowAsksForTheWishWhenNothingIsPublished() throws Exception {
        // the user is the recommended mentor himself, so his row offers the refresh
        UserPreferences.getInstance().setUserId("u7");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MentorActivity hall = Robolectric.buildActivity(MentorActivity.class,
                MentorActivity.MentorLauncher.createIntent(from, false)).setup().get();
        RecyclerView mentors = hall.getMentorFragment().requireView().findViewById(R.id.rvMentors);
        await(() -> mentors.getAdapter() != null && mentors.getAdapter().getItemCount() == 1);

        // Rows.bind attaches the row's click handlers, so the refresh button can be clicked even
        // though the row was never laid out.
        bind(mentors, 0).findViewById(R.id.tvMentorRefresh).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof FloatEditorDialog);
    }

    @Test
    public void graphShowsTheMentorTheSchoolmatesAndTheApprentices() throws Exception {
        // as the mentor page's graph entry starts it for the user
        Activity graph = Robolectric.buildActivity(RelationalGraphActivity.class,
                RelationalGraphActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
        TextView master = graph.findViewById(R.id.tvMasterName);
        await(() -> "Hale".equals(master.getText().toString()));
        // The uid in the diagram query comes from the "1" that was passed to createIntent.
        assertEquals("uid=1", AppServer.lastRequest("/mentor/diagram").query);
        RecyclerView schoolmates = graph.findViewById(R.id.rlRevellion);
        RecyclerView apprentices = graph.findViewById(R.id.rlRevellionTu);
        // The counts are read right after the wait, with no await of their own, which relies on
        // one diagram reply setting the master's name and filling both lists.
        assertEquals(2, schoolmates.getAdapter().getItemCount());
        assertEquals(1, apprentices.getAdapter().getItemCount());
        assertTrue(texts(bind(apprentices, 0)).contains("[Pip]"));
    }

    @Test
    public void graphOfAUserWithoutApprenticesShowsAnEmptyBottomRow() throws Exception {
        // Kept typed as RelationalGraphActivity so that showDiagram can be called on it directly.
        RelationalGraphActivity graph = Robolectric.buildActivity(RelationalGraphActivity.class,
                RelationalGraphActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
        // The reply from AppServer is awaited first, so it cannot arrive later and overwrite the
        // diagram that is built by hand below.
        await(() -> "Hale".equals(((TextView) graph.findViewById(R.id.tvMasterName)).getText().toString()));
        // the reply leaves the third floor out
        graph.showDiagram(new Gson().fromJson("{'first_floor': {'id': 7, 'nickname': 'Hale'},"
                + " 'second_floor': [{'id': 1, 'nickname': 'Mira', 'mentor_uid': 7}]}", MentorDiagramResponse.class));
        // Mira is the only entry in second_floor, so one schoolmate; the missing third_floor gives
        // an empty apprentice row and does not make the screen fail.
        assertEquals(1, ((RecyclerView) graph.findViewById(R.id.rlRevellion)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) graph.findViewById(R.id.rlRevellionTu)).getAdapter().getItemCount());
    }

    @Test
    public void mentorPageOfAUserWithoutAMentorShowsHowToFindOne() throws Exception {
        // as the messages screen's "my mentor" row starts it for the user (type 0: the server picks the page)
        Activity page = Robolectric.buildActivity(MentorInfoActivity.class,
                MentorInfoActivity.launcher.createIntent("1", 0, RuntimeEnvironment.getApplication())).setup().get();
        // the status sends to the apprentice page, which asks the status again and the school graph
        await(() -> page.findViewById(R.id.tvEmptyContent2) != null
                && ((TextView) page.findViewById(R.id.tvEmptyContent2)).getText().length() > 0
                && "Hale".equals(((TextView) page.findViewById(R.id.tvMasterName)).getText().toString()));
        // The status request carries the uid given to the launcher.
        assertEquals("uid=1", AppServer.lastRequest("/mentor/status").query);
        // The empty state is visible because the status reply says the user has no mentor.
        assertEquals(View.VISIBLE, page.findViewById(R.id.svEmpty).getVisibility());
        assertEquals("Reach LV.25 to take apprentices",
                ((TextView) page.findViewById(R.id.tvEmptyContent2)).getText().toString());
    }
}
