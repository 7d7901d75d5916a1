/*
 * Exercises the game lobby, RoomOrAppointmentListActivity opened with tab 0, against the test HTTP
 * server. The tests cover the requests it makes on start, how room rows are bound, and the
 * newcomer guide that ends in a result dialog followed by a play books dialog. Each test logs in
 * as user 1 and builds the activity itself. The helpers walk the fragment managers for the
 * RoomSalaListFragment whose list holds both rooms, or for a UserGuideFragment whose lit spot
 * takes taps. The guide test turns the show-guide preference on and turns it off again in a
 * finally block, so the flag does not carry into later tests.
 */
package com.zalranor.detective.module.game.roomlist;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.game.guide.UserGuideFragment;
import com.zalranor.detective.module.game.prepare.PrepareEnterActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RoomOrAppointmentListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lobbyAsksForItsTagsAndFirstPage() throws Exception {
        StubServer http = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // Counts the requests the shared server already holds, so the awaits below only look at
        // requests this activity makes.
        int before = http.getRequests().size();
        // as the game tab opens it
        Activity activity = Robolectric.buildActivity(RoomOrAppointmentListActivity.class,
                RoomOrAppointmentListActivity.newIntent(app, 0)).setup().get();
        // The first page must be asked with page=0&limit=20 at the start of its query. Each await
        // scans all new requests, so the order of the two requests is not checked.
        await(() -> http.getRequests().stream().skip(before).anyMatch(r -> r.path.equals("/game/lobby") && r.query.startsWith("page=0&limit=20")));
        await(() -> http.getRequests().stream().skip(before).anyMatch(r -> r.path.equals("/game/lobby/nav")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lobbyListsTheRoomsOfTheFirstPage() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        FragmentActivity activity = Robolectric.buildActivity(RoomOrAppointmentListActivity.class,
                RoomOrAppointmentListActivity.newIntent(app, 0)).setup().get();
        RecyclerView[] rooms = new RecyclerView[1];
        // The array keeps the list lobbyRooms found once the two rooms are loaded.
        await(() -> (rooms[0] = lobbyRooms(activity)) != null);

        // row binds a fresh holder instead of reading laid-out children, so the checks do not
        // depend on how many rows the list has laid out.
        View first = row(rooms[0], 0);
        assertEquals("Night Train", ((TextView) first.findViewById(R.id.tv_room_name)).getText().toString());
        assertEquals("Ivy", ((TextView) first.findViewById(R.id.tv_host)).getText().toString());
        assertEquals("Horror", ((TextView) first.findViewById(R.id.tvRoomTagOne)).getText().toString());
        // Only the first row has a first tag; the second row's tag view must be hidden with GONE.
        assertEquals(View.GONE, row(rooms[0], 1).findViewById(R.id.tvRoomTagOne).getVisibility());
    }

    @Test
    public void comingBackFromTheGuidedRoomShowsTheGuideResult() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        FragmentActivity activity = Robolectric.buildActivity(RoomOrAppointmentListActivity.class,
                RoomOrAppointmentListActivity.newIntent(app, 0)).setup().get();
        await(() -> lobbyRooms(activity) != null);
        RoomSalaListFragment lobby = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Picks the page whose list is the very one lobbyRooms returns, compared by identity,
            // since the manager can hold more than one RoomSalaListFragment.
            if (page instanceof RoomSalaListFragment && page.getView() != null && page.getView().findViewById(R.id.rv_rooms) == lobbyRooms(activity)) lobby = (RoomSalaListFragment) page;
        }
        // the guided room creation has run (step 1) and the lobby is refreshed on coming back
        Field step = RoomSalaListFragment.class.getDeclaredField("guideStep");
        step.setAccessible(true);
        step.setInt(lobby, 1);
        lobby.onRefresh();

        // The dialog is read right after onRefresh with no idling, so the refresh must show it at
        // once.
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.congratulate_finish_newer_guide), ((TextView) result.findViewById(R.id.tvDialogTitle)).getText().toString());
    }

    @Test
    public void theGuideResultsUnderstoodShowsTheNewcomersPlayBooks() throws Exception {
        StubServer http = AppServer.pointTheApp();
        try {
            Dialog result = guideResultOfANewcomer();
            // 280dp on the 320px test screen (density 0.89) is 249px
            assertTrue(result.getWindow().getDecorView().getWidth() >= 240);
            // Non-zero widths on the title and on the ignore view show that the dialog was laid
            // out, not just created.
            assertTrue(result.findViewById(R.id.tvDialogTitle).getWidth() > 0 && result.findViewById(R.id.tv_ignore).getWidth() > 0);
            // Accepting opens a second dialog. The await waits until the latest dialog differs
            // from the result dialog, has rv_items and holds three laid-out children.
            result.findViewById(R.id.tvAccept).performClick();
            await(() -> ShadowDialog.getLatestDialog() != result && ShadowDialog.getLatestDialog().findViewById(R.id.rv_items) != null
                    && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_items)).getChildCount() == 3);
            Dialog books = ShadowDialog.getLatestDialog();
            assertTrue(books.getWindow().getDecorView().getWidth() >= 240);
            assertTrue(books.findViewById(R.id.tv_title).getWidth() > 0 && books.findViewById(R.id.tvAccept).getWidth() > 0);
            assertTrue(((RecyclerView) books.findViewById(R.id.rv_items)).getChildAt(0).getWidth() > 0);
        } finally {
            // Turns the guide off again even when an assertion fails, then waits through
            // awaitAnswered on the server before the test ends.
            UserPreferences.getInstance().setShowGuide(false);
            MainLooper.awaitAnswered(http);
        }
    }

    /**
     * A newcomer's way to the guide result: the lobby's guide lights up Create room, the create-room dialog's guide its
     * Create button, the room is made and the app goes into it, and coming back to the lobby shows the result.
     */
    private Dialog guideResultOfANewcomer() throws Exception {
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // Turns the first-run guide on before the lobby is built.
        UserPreferences.getInstance().setShowGuide(true);
        // Keeps the controller rather than only the activity, so the lifecycle can be driven by
        // hand after the room is entered.
        ActivityController<RoomOrAppointmentListActivity> lobby = Robolectric.buildActivity(RoomOrAppointmentListActivity.class,
                RoomOrAppointmentListActivity.newIntent(app, 0)).setup();
        // Two guide steps: first the lobby's Create room spot, then the create-room dialog's
        // Create button.
        for (int step = 0; step < 2; step++) {
            View[] spot = new View[1];
            // each guide comes 50 ms after its screen
            await(() -> {
                // Each poll moves the looper clock 50 ms, which is enough for a guide posted with
                // that delay to appear.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return (spot[0] = guideSpot(lobby.get().getSupportFragmentManager())) != null;
            });
            // A tap on the lit spot advances the guide to its next screen.
            spot[0].performClick();
        }
        // the room is made: the app goes into it and the create-room dialog closes
        awaitStarted(PrepareEnterActivity.class);
        MainLooper.idle();
        // Coming back from the room is played as pause, stop, restart, start and resume, and that
        // return must show the result dialog read just below.
        lobby.pause().stop().restart().start().resume();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.congratulate_finish_newer_guide), ((TextView) result.findViewById(R.id.tvDialogTitle)).getText().toString());
        // Runs the work posted while the dialog was shown before the dialog goes back to the
        // caller.
        MainLooper.idle();
        return result;
    }

    /** The spot a first-run guide lights up, once it takes taps. */
    private static View guideSpot(FragmentManager fragments) {
        for (Fragment shown : fragments.getFragments()) {
            // Skips fragments that are not added, whose child manager cannot be used.
            if (!shown.isAdded()) continue;
            // A guide's placeholder counts only once it has a click listener, that is, once the
            // guide takes taps.
            if (shown instanceof UserGuideFragment && shown.getView() != null && shown.getView().findViewById(R.id.vPlaceholder).hasOnClickListeners()) return shown.getView().findViewById(R.id.vPlaceholder);
            View inner = guideSpot(shown.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The room list of the lobby tab once it holds the stand-in server's two rooms. */
    private static RecyclerView lobbyRooms(FragmentActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof RoomSalaListFragment) || page.getView() == null) continue;
            RecyclerView list = page.getView().findViewById(R.id.rv_rooms);
            // Exactly two data items means the server's rooms are in; any other count and the
            // search goes on.
            if (list.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2) return list;
        }
        return null;
    }

    /** The row at position, bound as the list binds it when laid out. */
    private static View row(RecyclerView list, int position) {
        // The raw cast lets createViewHolder and bindViewHolder take a plain ViewHolder whatever
        // the adapter's declared type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) list.getAdapter();
        // Creates the holder for the view type of this position, so each kind of row gets its own
        // layout.
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return row.itemView;
    }
}
