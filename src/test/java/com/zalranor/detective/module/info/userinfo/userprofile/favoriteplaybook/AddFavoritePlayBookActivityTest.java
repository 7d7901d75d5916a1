/*
 * Drives the own-favourites editor against the stub server in Robolectric. Each test signs in as
 * user 1, builds the activity from the intent its companion makes for uid 1, waits for the
 * three-entry list, then works one flow. One flow taps the add tile, answers the started filter
 * screen with a playbook id and checks the create request. The other opens the sort dialog, found
 * by its fragment tag, and checks the sort request. A reload is noticed when the adapter's data
 * list is a different object from the one captured before the action.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook.AddFavoritePlayBookActivity;
import com.zalranor.detective.module.playbook.playbookfilter.PlaybookFilterActivity;
import com.zalranor.detective.stubserver.AppServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The own favourite playbooks' editor, opened as the favourites page's edit button opens it: the
 * server's books, numbered, with an add tile after them; a playbook picked in the filter is added;
 * the sort dialog sends the books' order.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFavoritePlayBookActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: points the app at the stub server and stores a logged-in user with id
     * 1.
     */
    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheBooksAndAddsAPickedOne() throws Exception {
        AddFavoritePlayBookActivity activity = Robolectric.buildActivity(AddFavoritePlayBookActivity.class,
                AddFavoritePlayBookActivity.Companion.newIntent(app, "1")).setup().get();
        // Three adapter entries are expected: the two books, then the add tile, as the checks on
        // rows 0 and 2 show.
        MainLooper.await(() -> activity.getRecInfoAdapter().getData().size() == 3);

        // The list is requested with the uid passed in the intent.
        assertEquals("uid=1", AppServer.lastRequest("/user/like_best/list").query);
        // The expected header text is the played_count string formatted with 1 and 2, matching the
        // two books.
        assertEquals(app.getString(R.string.played_count, 1, 2), ((TextView) activity.findViewById(R.id.tvPlayedCount)).getText().toString());
        RecyclerView books = activity.findViewById(R.id.editRV);
        // Row 0 is a book: its number starts from 1, not 0, and its add-tile layout is gone.
        View first = Rows.bind(books, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.tvSort)).getText().toString());
        assertEquals("Night Train", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.ll_add_playbook).getVisibility());
        // Row 2, after the two books, shows the add tile.
        assertEquals(View.VISIBLE, Rows.bind(books, 2).findViewById(R.id.ll_add_playbook).getVisibility());

        // The add view is clicked directly, without going through a bound row; the activity must
        // then start the filter screen.
        activity.findViewById(R.id.llAddNodata).performClick();
        Intent filter = MainLooper.awaitStarted(PlaybookFilterActivity.class);
        // The current list is captured so the wait below can tell a reload by reference: a fresh
        // list must replace it, not the old one change in place.
        List<?> shown = activity.getRecInfoAdapter().getData();
        // Simulates the filter screen finishing with RESULT_OK and a playBookId extra of 40,
        // delivered to the activity as the result of the intent it started.
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("playBookId", "40"));
        // the added book is followed by a reload of the list
        MainLooper.await(() -> activity.getRecInfoAdapter().getData() != shown);
        // The create request sends the picked id as a string and an empty recommendation.
        assertEquals("{\"playbook_id\":\"40\",\"recommendation\":\"\"}", AppServer.lastRequest("/user/like_best/create").body);
    }

    @Test
    public void sortDialogSendsTheOrderAndReloads() throws Exception {
        AddFavoritePlayBookActivity activity = Robolectric.buildActivity(AddFavoritePlayBookActivity.class,
                AddFavoritePlayBookActivity.Companion.newIntent(app, "1")).setup().get();
        MainLooper.await(() -> activity.getRecInfoAdapter().getData().size() == 3);

        // tvSortbook opens the sort dialog, which the helper below finds by its tag.
        activity.findViewById(R.id.tvSortbook).performClick();
        // The wait needs both a dialog with a view and a list of exactly the two books, without
        // the add tile.
        MainLooper.await(() -> sortDialog(activity) != null
                && ((RecyclerView) sortDialog(activity).requireView().findViewById(R.id.rvSortBook)).getAdapter().getItemCount() == 2);
        RecyclerView order = sortDialog(activity).requireView().findViewById(R.id.rvSortBook);
        // Row 1 of the dialog shows its position counted from 1, then the book's title.
        assertEquals("[2][Lighthouse]", Rows.texts(Rows.bind(order, 1)));

        List<?> shown = activity.getRecInfoAdapter().getData();
        // tvSortaffirm confirms the order as shown.
        sortDialog(activity).requireView().findViewById(R.id.tvSortaffirm).performClick();
        // once sorted, the dialog closes and the editor reloads its list
        MainLooper.await(() -> activity.getRecInfoAdapter().getData() != shown && sortDialog(activity) == null);
        // The order is sent as numeric best ids in list order: [1,2] for the unchanged order.
        assertEquals("{\"best_id_list\":[1,2]}", AppServer.lastRequest("/user/like_best/sort").body);
    }

    /**
     * Returns the sort dialog only while it has a view; a fragment not yet created, or already
     * torn down, reads as null. The waits above therefore see the dialog only once it is usable,
     * and null again after it closes.
     */
    private static AdjustSortBookFragment sortDialog(AddFavoritePlayBookActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("AdjustSortBookFragment");
        return dialog != null && dialog.getView() != null ? (AdjustSortBookFragment) dialog : null;
    }
}
