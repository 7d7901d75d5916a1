/*
 * Checks that the notes page loads the player's notes in room "r1", and that saving a note from
 * the editor dialog sends it and reloads the list. Login state, user id "1" and the game id are
 * set in setUp before the fragment is added. The test then waits on the adapter's data, the child
 * fragment manager and the request log kept by the StubServer. The request count taken before the
 * save means only requests made after it are searched for the reload.
 */
package com.zalranor.detective.module.game.gaming.notepad.notelist;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.utils.extract.PlayBookManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The note page of the game notes: the player's notes in the room, and writing a new one. */
@RunWith(RobolectricTestRunner.class)
public class NoteListFragmentTest {

    /**
     * Request log that the test reads; AppServer.pointTheApp returns it in setUp.
     */
    private StubServer http;

    @Before
    public void setUp() throws Exception {
        http = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // The game id set here is what appears as game_room_id in the list query and as room_id in
        // the create body.
        PlayBookManager.getInstance().setGameId("r1");
    }

    @Test
    public void listsThePlayersNotesAndSendsANewOneThenReloads() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as NotepadFragment adds it, for the player's own notes
        NoteListFragment notes = NoteListFragment.Companion.newInstance("1");
        // commitNow adds the fragment at once, so requireView can be called on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notes).commitNow();

        RecyclerView list = notes.requireView().findViewById(R.id.rvNoteList);
        // The notes come back asynchronously, so this polls until the adapter holds exactly the
        // two notes the reply carries.
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        // The query joins the game id from PlayBookManager ("r1") and the uid passed to
        // newInstance ("1").
        assertEquals("game_room_id=r1&uid=1", AppServer.lastRequest("/game_room/note/list").query);
        String clueNote = Rows.texts(Rows.bind(list, 0));
        assertTrue(clueNote, clueNote.contains("[The butler lied]") && clueNote.contains("[Torn letter]"));
        assertTrue(Rows.texts(Rows.bind(list, 1)).contains("[Check the cellar]"));

        // Requests counted before the save, so the wait below skips every earlier list request and
        // matches only the reload.
        int before = http.getRequests().size();
        notes.requireView().findViewById(R.id.tvCreateNote).performClick();
        // The click shows the editor through the child fragment manager, which does not happen at
        // once; the wait ends once the tag resolves.
        await(() -> notes.getChildFragmentManager().findFragmentByTag("addNoteFragment") != null);
        View editor = ((DialogFragment) notes.getChildFragmentManager().findFragmentByTag("addNoteFragment")).requireView();
        ((EditText) editor.findViewById(R.id.etIdea)).setText("Ask the maid");
        editor.findViewById(R.id.ivSave).performClick();

        // a created note reloads the list
        await(() -> http.getRequests().stream().skip(before).anyMatch(r -> r.path.equals("/game_room/note/list")));
        // The create body is JSON text, so the note text and room id are matched as quoted
        // key/value pairs.
        String sent = AppServer.lastRequest("/game_room/note/create").body;
        assertTrue(sent, sent.contains("\"content\":\"Ask the maid\"") && sent.contains("\"room_id\":\"r1\""));
        // the reload's reply
        for (int i = 0; i < 6; i++) {
            // Each round runs pending main-looper work and then sleeps 50 ms, about 300 ms in all,
            // so a reply arriving off the main thread can post its result and have it run.
            com.zalranor.detective.MainLooper.idle();
            Thread.sleep(50);
        }
        // After the reload the adapter still holds two notes, the count the list reply carries.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }
}
