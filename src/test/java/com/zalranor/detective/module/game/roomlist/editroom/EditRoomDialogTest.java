/*
 * Shows the create-room dialog from a bare FragmentActivity and waits until its three loads are
 * in: the random room name and three entries each for room tags and level limits. It then lays the
 * dialog out at a fixed size and checks that the views have height and that entry is open to all
 * by default. Finally it ticks one tag and presses create. The create request must carry the
 * loaded name, the ticked tag's id and an empty room code, the app must go into the new room, and
 * the dialog must be gone.
 */
package com.zalranor.detective.module.game.roomlist.editroom;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.game.prepare.PrepareEnterActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Creating a game room from the room list's create button: the name and tags loaded go into the request. */
@RunWith(RobolectricTestRunner.class)
public class EditRoomDialogTest {

    @Test
    public void theRandomNameAndTheTagsTickedReachTheCreatedRoomOpenToAll() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditRoomDialog create = EditRoomDialog.Companion.newInstance(0, 0, null, false, "");
        // Showing the dialog through the fragment manager starts its three loads.
        create.show(list.getSupportFragmentManager(), "EditRoomDialog");
        // GET /room/name_random, /room/labels, /room/limit_levels
        await(() -> create.getDialog() != null
                && ((RecyclerView) create.getDialog().findViewById(R.id.rvRoomTags)).getAdapter().getItemCount() == 3
                && ((RecyclerView) create.getDialog().findViewById(R.id.rvLevelLimit)).getAdapter().getItemCount() == 3
                && "Midnight on the Ferry".contentEquals(((EditText) create.getDialog().findViewById(R.id.etRoomName)).getText()));
        // Measures the dialog's root at exactly 1080 wide and at most 2340 high, then lays it out
        // at its measured height, so the heights checked below are real.
        View root = create.getDialog().findViewById(R.id.rlCreateRoom).getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        assertTrue(create.getDialog().findViewById(R.id.etRoomName).getHeight() > 0);
        assertTrue(create.getDialog().findViewById(R.id.rlCreateRoom).getHeight() > 0);
        // one of the two entries is chosen: open to all
        assertTrue(((RadioButton) create.getDialog().findViewById(R.id.rbAllEnter)).isChecked());

        RecyclerView tags = create.getDialog().findViewById(R.id.rvRoomTags);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) tags.getAdapter();
        // Fires the item click listener for position 1, the second tag; the body must then hold
        // tags [2], the id of that tag.
        rows.getOnItemClickListener().onItemClick(rows, tags, 1);
        // The create button sends /room/create, and awaiting PrepareEnterActivity shows that the
        // create succeeded and the app moved on.
        create.getDialog().findViewById(R.id.rlCreateRoom).performClick();
        MainLooper.awaitStarted(PrepareEnterActivity.class);
        String body = AppServer.lastRequest("/room/create").body;
        assertTrue(body, body.contains("\"name\":\"Midnight on the Ferry\"") && body.contains("\"tags\":[2]")
                && body.contains("\"room_code\":\"\""));
        // The dialog removes itself after the room is made.
        assertEquals(false, create.isAdded());
    }
}
