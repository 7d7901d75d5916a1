/*
 * Opens the room music screen for room "room7" and waits for two rows. It then checks the playlist
 * request and the second row's song name and sharer line, reading the row through a holder bound
 * by the row helper.
 */
package com.zalranor.detective.module.live.roomsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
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
public class LivingRoomSongsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void roomMusicListsTheRoomsPlaylistNumbered() throws Exception {
        AppServer.pointTheApp();
        // as the voice room's music button opens it
        LivingRoomSongsActivity activity = Robolectric.buildActivity(LivingRoomSongsActivity.class,
                LivingRoomSongsActivity.createIntent(app, "room7", 0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_songs);
        // The adapter may be set only after setup, so it is null-checked before its count is read.
        MainLooper.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertNotNull(AppServer.lastRequest("/interactive/room/room7/playlist"));
        View row = row(list, 1);
        assertEquals("Blue Hour", ((TextView) row.findViewById(R.id.tv_song_name)).getText().toString());
        // The share line joins the sharer's nickname and the share string with no space between
        // them, here "Tobin" followed by that string.
        assertEquals("Tobin" + app.getString(R.string.share), ((TextView) row.findViewById(R.id.tv_song_share)).getText().toString());
    }

    /**
     * Returns the whole bound item view, so one bind serves several field checks.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
