/*
 * Opens the manager list for room "room7" against the stub server and waits until its adapter
 * holds two managers. It then checks that the managers endpoint was called and binds each row to
 * read its nickname. The adapter's data counts managers only, while its item count also takes in a
 * footer row, so two managers give three items.
 */
package com.zalranor.detective.module.live.roommanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomManagerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheRoomsManagersTheServerGave() throws Exception {
        AppServer.pointTheApp();
        // the room's info screen and its board open it with the room id
        RoomManagerActivity activity = Robolectric.buildActivity(RoomManagerActivity.class,
                RoomManagerActivity.Companion.newIntent(app, "room7")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvManagers);
        // Cast to the adapter type so getData can be read, which holds only the managers.
        LiveRoomManagerAdapter adapter = (LiveRoomManagerAdapter) list.getAdapter();
        MainLooper.await(() -> adapter.getData().size() == 2);

        assertNotNull(AppServer.lastRequest("/interactive/room/room7/managers"));
        assertEquals("Mira", nickname(list, 0));
        assertEquals("Tobin", nickname(list, 1));
        // the footer row stays after the managers
        assertEquals(3, adapter.getItemCount());
    }

    /**
     * Builds and binds a fresh holder for the row's view type, so rows are read without relying on
     * layout.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private String nickname(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvNickName)).getText().toString();
    }
}
