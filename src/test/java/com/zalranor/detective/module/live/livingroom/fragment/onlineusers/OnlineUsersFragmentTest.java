/*
 * Shows OnlineUsersFragment as a dialog in a bare activity and waits for the two users AppServer
 * returns for room7. It then calls the adapter's item click listener directly, to check the user
 * handed to the listener and that the dialog then closes.
 */
package com.zalranor.detective.module.live.livingroom.fragment.onlineusers;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.OnlineUserItem;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's online users, shown as the room shows them (newInstance with the room id and type 0):
 * the users the server lists, and a tap handing one to the room.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineUsersFragmentTest {

    @Test
    public void listsTheRoomsUsersAndATapPicksOne() throws Exception {
        AppServer.pointTheApp();
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-slot array lets the lambda write back the picked user, because captured locals
        // must be effectively final.
        OnlineUserItem[] picked = {null};
        OnlineUsersFragment users = OnlineUsersFragment.newInstance("room7", 0);
        users.setItemClickListener(item -> picked[0] = item);
        users.show(room.getSupportFragmentManager(), "OnlineUsersFragment");
        // show commits later, so the test waits until the fragment is added before reading its
        // dialog.
        await(users::isAdded);

        RecyclerView list = users.getDialog().findViewById(R.id.mrv_users);
        // The list fills only once the users request answers.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertNotNull(AppServer.lastRequest("/interactive/room/room7/users"));
        // bind builds row 1 whatever is laid out. Tobin is the second user.
        assertEquals("Tobin", ((TextView) bind(list, 1).findViewById(R.id.tv_user_name)).getText().toString());

        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Calling the listener directly skips the need for a laid-out row view to click.
        rows.getOnItemClickListener().onItemClick(rows, list, 1);
        assertEquals("u2", picked[0].getId());
        // A pick also dismisses the dialog.
        await(() -> !users.isAdded());
    }
}
