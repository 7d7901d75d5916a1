/*
 * Opens RoomBgUpdateFragment for room7 with bg1's URL as the current background, and waits for the
 * two backgrounds AppServer lists. It then taps rows through the adapter's listener. A locked row
 * is previewed through applyRoomBg and disables the apply button. Tapping the owned row enables
 * the button again. Apply sends the wear request, calls showRoomBgs and closes the picker. The
 * list and flag declared first record the listener calls for the asserts.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.roombg;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's background picker, opened as the voice room's settings open it (newInstance with the
 * room id and its current background): the owned and locked backgrounds, a preview on tap, and the
 * chosen one worn.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBgUpdateFragmentTest {

    @Test
    public void picksABackgroundPreviewsItAndWearsAnOwnedOne() throws Exception {
        AppServer.pointTheApp();
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Every URL passed to applyRoomBg, in call order.
        List<String> shown = new ArrayList<>();
        // Set once showRoomBgs runs after a successful wear.
        boolean[] worn = {false};
        RoomBgUpdateFragment picker = RoomBgUpdateFragment.newInstance("room7", "https://img.test/bg1.png");
        picker.setListener(new OnRoomBgChangeListener() {
            @Override
            public void applyRoomBg(String bgUrl) {
                shown.add(bgUrl);
            }

            @Override
            public void showRoomBgs() {
                worn[0] = true;
            }

            @Override
            public void showRoomBgError() {
            }
        });
        picker.show(room.getSupportFragmentManager(), "RoomBgUpdateFragment");
        // Loading is asynchronous, so the test waits until the dialog exists and its list holds
        // both backgrounds.
        await(() -> picker.getDialog() != null
                && ((RecyclerView) picker.getDialog().findViewById(R.id.rv_room_bgs)).getAdapter().getItemCount() == 2);
        assertEquals("room_id=room7", AppServer.lastRequest("/inter/room/background").query);
        RecyclerView list = picker.getDialog().findViewById(R.id.rv_room_bgs);
        TextView apply = picker.getDialog().findViewById(R.id.tv_buy);
        // Row 0 is the current background and is marked as used.
        View current = bind(list, 0);
        assertEquals("Starry Night", ((TextView) current.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, current.findViewById(R.id.tvUsed).getVisibility());
        // Row 1 carries the lock icon.
        assertEquals(View.VISIBLE, bind(list, 1).findViewById(R.id.ivBgLock).getVisibility());
        // With the owned current background selected, apply starts enabled.
        assertTrue(apply.isEnabled());

        // a locked one is previewed, but cannot be worn
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        rows.getOnItemClickListener().onItemClick(rows, list, 1);
        // The preview URL is the locked row's, bg2.
        assertEquals("https://img.test/bg2.png", shown.get(0));
        assertFalse(apply.isEnabled());

        // past the list's double-tap guard (it reads the wall clock; other screens may have widened it)
        Thread.sleep(OnNoDoubleClickListener2.MIN_CLICK_DELAY_TIME + 100);
        // Without the sleep, this second tap would fall inside the guard window and be ignored,
        // leaving apply disabled.
        rows.getOnItemClickListener().onItemClick(rows, list, 0);
        assertTrue(apply.isEnabled());
        // Apply sends the wear request and closes the picker.
        apply.performClick();
        await(() -> !picker.isAdded());
        StubServer.Request wear = AppServer.lastRequest("/inter/room/background/wear");
        // The body must carry bg1's id and the room id. It doubles as the failure message.
        assertTrue(wear.body, wear.body.contains("\"id\":\"bg1\"") && wear.body.contains("\"room_id\":\"room7\""));
        assertTrue(worn[0]);
    }
}
