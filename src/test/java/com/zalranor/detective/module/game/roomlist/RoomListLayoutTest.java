/*
 * Lays the room list screen out at a fixed phone size and checks its geometry. The room list must
 * fill more than half the height, its first row must start inside it, and the two bottom buttons
 * must sit side by side, overlaid on the list rather than in a bar below it. shownLobby waits for
 * the lobby page whose list holds real rooms. HomeTabsLayoutTest.layOut then lays the activity
 * out, and shown gives the rectangle of each view used in the checks.
 */
package com.zalranor.detective.module.game.roomlist;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.module.home.HomeTabsLayoutTest.layOut;
import static com.zalranor.detective.module.home.HomeTabsLayoutTest.shown;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The lobby's room list laid out at phone size, as the lobby's rooms entry opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class RoomListLayoutTest {

    @Test
    public void roomsTakeTheScreenAndTheBottomButtonsSitOverThem() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        FragmentActivity activity = Robolectric.buildActivity(RoomOrAppointmentListActivity.class,
                RoomOrAppointmentListActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        View[] lobby = new View[1];
        // The array keeps the page the condition found, for use after the lambda returns.
        await(() -> (lobby[0] = shownLobby(activity)) != null);
        layOut(activity);

        RecyclerView rooms = lobby[0].findViewById(R.id.rv_rooms);
        Rect list = shown(rooms);
        // The qualifiers give 780dp at xxhdpi, a density of 3, so the screen is 2340px high and
        // the list must be taller than 1170px.
        assertTrue(list.height() > 2340 / 2);
        assertTrue(shown(rooms.getChildAt(0).findViewById(R.id.tv_room_name)).top >= list.top);
        Rect left = shown(lobby[0].findViewById(R.id.ll_left_btn));
        Rect right = shown(lobby[0].findViewById(R.id.ll_right_btn));
        // The left button must end before the right one starts, its bottom must not pass the
        // list's bottom, and its top must be below the list's top, so the buttons lie over the
        // list.
        assertTrue(left.right <= right.left && left.bottom <= list.bottom && left.top > list.top);
    }

    /** The lobby page once its list holds the stand-in server's rooms. */
    private static View shownLobby(FragmentActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Skips other fragment types and pages whose view is not created yet.
            if (!(page instanceof RoomSalaListFragment) || page.getView() == null) continue;
            RecyclerView list = page.getView().findViewById(R.id.rv_rooms);
            // the rooms, not the skeleton rows that stand in the list until they come
            if (list.getAdapter() instanceof GameRoomAdapter && list.getAdapter().getItemCount() >= 2) return page.getView();
        }
        return null;
    }
}
