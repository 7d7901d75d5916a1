/*
 * Opens WaitUserDialog for player "2" in a bare FragmentActivity, with the app pointed at
 * AppServer and user "1" logged in, so the card is for another player. It waits on the main looper
 * until the name, the follow label and the hidden VIP badge reflect the server's answers. It then
 * checks the level text, the visible action row and the queries sent for settings and follow
 * status.
 */
package com.zalranor.detective.module.game.waitroom.waituser;

import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The card the wait room shows when a seat is tapped (newInstance with the player's uid and the room):
 * it asks for that player's settings, follow state and detail, and shows the name, level and follow label.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitUserDialogTest {

    @Test
    public void otherPlayersCardShowsTheServersPlayerAndFollowState() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        WaitUserDialog dialog = WaitUserDialog.Companion.newInstance("2", "r1");
        dialog.show(activity.getSupportFragmentManager(), "WaitUserDialog");
        // Idling runs the pending fragment transaction, so requireView has a view to return.
        MainLooper.idle();
        View view = dialog.requireView();
        TextView name = view.findViewById(R.id.tvNickname);
        TextView follow = view.findViewById(R.id.tvAddOrMsg);
        // The texts are filled only after the requests are answered, so the test waits instead of
        // asserting at once.
        MainLooper.await(() -> "Inspector Lin".contentEquals(name.getText())
                && "private chat".contentEquals(follow.getText())
                && view.findViewById(R.id.ivBigVip).getVisibility() == View.GONE);

        assertEquals("Lv.0", ((TextView) view.findViewById(R.id.tvLevel)).getText().toString());
        // lastRequest gives the most recent request to the path; its query shows the uid given to
        // newInstance is the one asked about.
        assertEquals("uids=2", lastRequest("/user/setting").query);
        assertEquals("to_uid=2", lastRequest("/follow/follow_status").query);
        assertEquals(View.VISIBLE, view.findViewById(R.id.llActions).getVisibility());
    }
}
