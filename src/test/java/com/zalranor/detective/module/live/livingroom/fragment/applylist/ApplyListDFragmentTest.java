/*
 * Shows ApplyListDFragment as a dialog on a bare FragmentActivity against the StubServer from
 * AppServer.pointTheApp. The queue must list one applicant, Tobin, with the agree control visible.
 * Tapping agree must lead to a POST for applicant u2 and a new request for the pending list.
 */
package com.zalranor.detective.module.live.livingroom.fragment.applylist;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's mic queue, shown as the room shows it to its host (newInstance with the room id and
 * mode, host set, the room's free seats): who waits, and the host letting one up.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyListDFragmentTest {

    @Test
    public void hostSeesTheQueueAndLetsOneUp() throws Exception {
        StubServer server = AppServer.pointTheApp();
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ApplyListDFragment queue = ApplyListDFragment.newInstance("room7", 0);
        queue.setHost(true);
        // The provider returns 1, the free-seat count the fragment gets when the host agrees.
        queue.setMicProvider(() -> 1);
        queue.show(room.getSupportFragmentManager(), "ApplyListDFragment");
        // The dialog's views are looked up below, so the fragment must be added first.
        await(queue::isAdded);

        RecyclerView list = queue.getDialog().findViewById(R.id.rv_apply_list);
        // The row comes from a server answer, so the count is awaited instead of read at once, and
        // exactly one row is expected.
        await(() -> list.getAdapter().getItemCount() == 1);
        View row = bind(list, 0);
        assertEquals("Tobin", ((TextView) row.findViewById(R.id.tv_apply_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_apply_agree).getVisibility());

        // The request count before the tap is kept so the check below looks only at later
        // requests. The pending list fetched while opening would otherwise already match.
        int asked = server.getRequests().size();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The adapter's child-click listener is called directly with the agree view and position
        // 0, the same call a tap on that view makes.
        rows.getOnItemChildClickListener().onItemChildClick(rows, row.findViewById(R.id.tv_apply_agree), 0);
        // the approval is sent, then the queue reloads
        await(() -> server.getRequests().stream().skip(asked)
                .anyMatch(r -> r.path.equals("/interactive/room/room7/broadcasters/pending")));
        // The request to the applicant's own path must be a POST, the approval itself.
        assertEquals("POST", AppServer.lastRequest("/interactive/room/room7/broadcasters/pending/u2").method);
    }
}
