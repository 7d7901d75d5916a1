/*
 * Checks the room's user list screen in its muted-users mode under Robolectric against the app's
 * local request server. The test opens type 1 for room7 and waits for the one listed user. It
 * checks that the list request carried the type, then binds the row off screen and reads the name.
 * It then clicks the row's unmute button, waits for the row to disappear and checks that a DELETE
 * naming the user and the type went out.
 */
package com.zalranor.detective.module.live.liveuserlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveUserListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void mutedListShowsTheUsersAndUnmutingRemovesTheRow() throws Exception {
        AppServer.pointTheApp();
        // type 1: users kept from speaking, as the room's info screen opens it
        LiveUserListActivity activity = Robolectric.buildActivity(LiveUserListActivity.class,
                LiveUserListActivity.createIntent(app, 1, "room7", false)).setup().get();
        // The list is taken by the id the screen's layout gives it.
        RecyclerView list = activity.findViewById(R.id.rv_black_list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // One user is on the room's muted list in the server's reply.
        MainLooper.await(() -> adapter.getData().size() == 1);
        // The list load goes to the room's blacklist path with the type as query parameter t.
        assertTrue(AppServer.lastRequest("/interactive/room/room7/blacklist").query.contains("t=1"));

        // Creates and binds a holder for row 0 by hand, so its views and click handler exist
        // without a layout pass.
        BaseViewHolder holder = (BaseViewHolder) adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("Tobin", ((TextView) holder.itemView.findViewById(R.id.tv_member_name)).getText().toString());

        // The unmute click sends the request; the row is taken out of the adapter data afterwards.
        holder.itemView.findViewById(R.id.tv_unforbidden).performClick();
        // The await ends only once the adapter's data is empty, which happens after the row is
        // taken out.
        MainLooper.await(() -> adapter.getData().isEmpty());
        StubServer.Request sent = AppServer.lastRequest("/interactive/room/room7/blacklist");
        // The same blacklist path with DELETE removes the entry.
        assertEquals("DELETE", sent.method);
        // The query names the user removed and repeats the list type; it is also the failure
        // message.
        assertTrue(sent.query, sent.query.contains("uid=u2") && sent.query.contains("t=1"));
    }
}
