package com.zalranor.detective.module.game.roomlist;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RoomOrAppointmentListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lobbyAsksForItsTagsAndFirstPage() throws Exception {
        StubServer http = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        int before = http.getRequests().size();
        // as the game tab opens it
        Activity activity = Robolectric.buildActivity(RoomOrAppointmentListActivity.class,
                RoomOrAppointmentListActivity.newIntent(app, 0)).setup().get();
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
        await(() -> (rooms[0] = lobbyRooms(activity)) != null);

        View first = row(rooms[0], 0);
        assertEquals("Night Train", ((TextView) first.findViewById(R.id.tv_room_name)).getText().toString());
        assertEquals("Ivy", ((TextView) first.findViewById(R.id.tv_host)).getText().toString());
        assertEquals("Horror", ((TextView) first.findViewById(R.id.tvRoomTagOne)).getText().toString());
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
            if (page instanceof RoomSalaListFragment && page.getView() != null && page.getView().findViewById(R.id.rv_rooms) == lobbyRooms(activity)) lobby = (RoomSalaListFragment) page;
        }
        // the guided room creation has run (step 1) and the lobby is refreshed on coming back
        Field step = RoomSalaListFragment.class.getDeclaredField("guideStep");
        step.setAccessible(true);
        step.setInt(lobby, 1);
        lobby.onRefresh();

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.congratulate_finish_newer_guide), ((TextView) result.findViewById(R.id.tvDialogTitle)).getText().toString());
    }

    /** The room list of the lobby tab once it holds the stand-in server's two rooms. */
    private static RecyclerView lobbyRooms(FragmentActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof RoomSalaListFragment) || page.getView() == null) continue;
            RecyclerView list = page.getView().findViewById(R.id.rv_rooms);
            if (list.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2) return list;
        }
        return null;
    }

    /** The row at position, bound as the list binds it when laid out. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) list.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return row.itemView;
    }
}
