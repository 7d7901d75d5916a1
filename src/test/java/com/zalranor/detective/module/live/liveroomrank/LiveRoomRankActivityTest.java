/*
 * Checks the room's reward rank screen under Robolectric against the app's local request server.
 * The test opens the rank of room7 and waits until the adapter has its one header, the podium. It
 * then checks that the daily rank was requested and that the podium shows the first two givers.
 * The header helper binds adapter position 0 off screen, and text reads a TextView inside a parent
 * by id.
 */
package com.zalranor.detective.module.live.liveroomrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomRankActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dailyRankPutsTheTopGiversOnThePodium() throws Exception {
        AppServer.pointTheApp();
        LiveRoomRankActivity activity = Robolectric.buildActivity(LiveRoomRankActivity.class,
                LiveRoomRankActivity.createIntent(app, "room7")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_rank_list);
        // The podium is added as the adapter's header once the rank arrives, so a header count of
        // 1 means the data is in.
        MainLooper.await(() -> list.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() == 1);

        // Only the daily rank path is checked, so the screen must open on the daily tab.
        assertNotNull(AppServer.lastRequest("/interactive/room/room7/reward_rank/daily"));
        View podium = header(list);
        assertEquals("Mira", text(podium, R.id.tv_first_nickname));
        // The amount is compared as the plain text "520", so any number formatting would break
        // this check.
        assertEquals("520", text(podium, R.id.tv_first_amount));
        assertEquals("Tobin", text(podium, R.id.tv_second_nickname));
        // The second place's block is shown because the rank has a second entry.
        assertEquals(View.VISIBLE, podium.findViewById(R.id.ll_second).getVisibility());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private View header(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /**
     * Reads a TextView's text by id; it throws if the id is missing or is not a TextView.
     */
    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
