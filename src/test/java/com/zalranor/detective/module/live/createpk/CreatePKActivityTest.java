/*
 * Checks the PK setup screen under Robolectric against the app's local request server. The test
 * opens the screen for a room. It then picks one broadcaster on each side through the online-user
 * list that each side's choose button opens. Confirming must post both user ids with category 0
 * and duration 15, and the screen must then finish. The choose helper clicks a side's button,
 * finds that side's list fragment by its tag, waits for the two listed users and fires the
 * adapter's item click at one position.
 */
package com.zalranor.detective.module.live.createpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreatePKActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pkBetweenTwoChosenBroadcastersIsSentWithTheDefaultRuleAndTime() throws Exception {
        // The server is pointed at before the activity is built, because setup() runs the screen's
        // creation and any request it makes must reach the server whose log lastRequest reads.
        AppServer.pointTheApp();
        // the room's PK entry opens it with the room id
        CreatePKActivity activity = Robolectric.buildActivity(CreatePKActivity.class,
                CreatePKActivity.Companion.createIntent(app, "room7")).setup().get();
        // Confirm starts disabled: with only one side or none chosen, no PK may be sent.
        assertFalse("no PK before both sides are chosen", activity.findViewById(R.id.tvConfirm).isEnabled());

        // Position 0 is the first of the two users the list shows, the one later sent as uid1.
        choose(activity, R.id.tvPkOneChoose, "onlineUsersFragment1", 0);
        // both choose buttons share one no-double-click listener, whose delay is the one the last listener made set
        Thread.sleep(OnNoDoubleClickListener2.MIN_CLICK_DELAY_TIME + 100);
        // Position 1 picks the second listed user for side two, whose name the next assertion
        // expects on that side's label.
        choose(activity, R.id.tvPkTwoChoose, "onlineUsersFragment2", 1);
        assertEquals("Tobin", ((TextView) activity.findViewById(R.id.tvPkUserTwo)).getText().toString());
        assertTrue(activity.findViewById(R.id.tvConfirm).isEnabled());

        // A click on the enabled confirm button sends the PK request.
        activity.findViewById(R.id.tvConfirm).performClick();
        // The screen finishes only after sending, so waiting for isFinishing makes sure the
        // request is already in the server's log when lastRequest reads it.
        MainLooper.await(activity::isFinishing);
        StubServer.Request sent = AppServer.lastRequest("/interactive/room/room7/pk");
        assertEquals("POST", sent.method);
        // The whole query is compared, so field order matters: category 0, duration 15, then the
        // ids of the users picked at positions 0 and 1, u1 and u2.
        assertEquals("cate=0&duration=15&uid1=u1&uid2=u2", sent.query);
    }

    /**
     * Raw types let the library adapter's click listener be called with the adapter itself. Null
     * is passed for the clicked view because the test has no row view at hand.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void choose(CreatePKActivity activity, int button, String tag, int position) throws Exception {
        activity.findViewById(button).performClick();
        // Idling runs the fragment transaction the click posted, so the list fragment can be found
        // by its tag.
        MainLooper.idle();
        OnlineUsersFragment users = (OnlineUsersFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = users.requireView().findViewById(R.id.mrv_users);
        // Two is the number of online users the server returns, so the list is ready once its
        // adapter holds both.
        MainLooper.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, null, position);
        // Idles so the pick's result reaches the activity before the caller reads the side's label
        // or clicks on.
        MainLooper.idle();
    }
}
