/*
 * Checks that the photos page lists the room's photos and shows the delete icon only on the
 * current user's own upload. setUp sets login, user id "1" and game id "r1" before the fragment is
 * added with commitNow. The test waits for two rows, checks the list query, then binds each row
 * through the adapter to read its name and delete icon.
 */
package com.zalranor.detective.module.game.gaming.notepad.photolist;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.extract.PlayBookManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo page of the game notes: the room's photos, only one's own uploads deletable. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // This game id is the only parameter expected in the photo list query ("game_room_id=r1").
        PlayBookManager.getInstance().setGameId("r1");
    }

    @Test
    public void notesPhotoPageListsTheRoomsPhotos() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as NotepadFragment adds it
        PhotoListFragment photos = PhotoListFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, photos).commitNow();

        RecyclerView list = photos.getView().findViewById(R.id.rvPhotos);
        // Photos arrive asynchronously; this polls until the adapter holds both rows.
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        assertEquals("game_room_id=r1", AppServer.lastRequest("/game_room/note/photo/list").query);
        View own = row(list, 0);
        assertEquals("Cellar door", ((TextView) own.findViewById(R.id.tvFileName)).getText().toString());
        // The first row is the user's own upload, so its delete icon is VISIBLE.
        assertEquals(View.VISIBLE, own.findViewById(R.id.ivDelete).getVisibility());
        View others = row(list, 1);
        assertEquals("Ivy's notes", ((TextView) others.findViewById(R.id.tvFileName)).getText().toString());
        // Another player's photo has its delete icon INVISIBLE, not GONE, so the icon keeps its
        // space and the row's layout matches the own-photo row.
        assertEquals(View.INVISIBLE, others.findViewById(R.id.ivDelete).getVisibility());
    }

    /** The row at position, bound as the list binds it when laid out. */
    private static View row(RecyclerView list, int position) {
        // The raw cast lets createViewHolder and bindViewHolder be called with the adapter's own
        // holder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) list.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return row.itemView;
    }
}
