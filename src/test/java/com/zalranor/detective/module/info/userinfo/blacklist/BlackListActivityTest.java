/*
 * Opens the blacklist as the live room's user list does and checks that it lists the two users
 * from the server in order. It also clicks a row to show the ask, checks that the ask's close
 * button shuts only the dialog, then asks again and confirms, which removes the row. Rows are
 * bound by hand with the name helper, since no layout pass runs, and both list loads are awaited
 * before any rows are read.
 */
package com.zalranor.detective.module.info.userinfo.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The blacklist as the live room's user list opens it: one row per user the server lists. */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Called before the activity is built, so both the list load and the unblock request go to
        // AppServer.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheServersBlacklist() throws Exception {
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class,
                BlackListActivity.createIntent(app)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_black_list);
        // Raw cast to an adapter over ViewHolder so that createViewHolder and bindViewHolder can
        // be called with the row type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) list.getAdapter();
        // Both users from the reply must be in the adapter before any row is bound.
        MainLooper.await(() -> rows.getItemCount() == 2);

        // the list binds the rows as it would when laid out
        assertEquals("Marlow", name(list, rows, 0));
        // The order follows the server's list: Marlow first, Mira second.
        assertEquals("Mira", name(list, rows, 1));
    }

    @Test
    public void aRowsAskShutsAtItsCornerCloseAndOnConfirmUnblocksItsUser() throws Exception {
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class,
                BlackListActivity.createIntent(app)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_black_list);
        // Typed as the library adapter here, because the row clicks go through its item click
        // listener.
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        MainLooper.await(() -> rows.getItemCount() == 2);

        // Calls the listener for position 0, Marlow's row, the same way a tap on that row would.
        rows.getOnItemClickListener().onItemClick(rows, list, 0);
        // The latest dialog shown is the ask that this click opened.
        Dialog ask = ShadowDialog.getLatestDialog();
        // a tap on the × reaches its clickable holder
        ask.findViewById(R.id.cl_right).performClick();
        // Runs the pending main-thread work so that the dismissal has taken effect before
        // isShowing is checked.
        MainLooper.idle();
        assertFalse(ask.isShowing());
        // Closing the ask leaves the blacklist screen open.
        assertFalse(activity.isFinishing());

        // Asks again about the same row; the latest dialog is now this new ask and not the closed
        // one.
        rows.getOnItemClickListener().onItemClick(rows, list, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();

        // Once the unblock succeeds, the row is removed, leaving one row.
        MainLooper.await(() -> rows.getItemCount() == 1);
        assertEquals("Mira", name(list, (RecyclerView.Adapter) rows, 0));
        String body = AppServer.lastRequest("/user/blacklist").body;
        // The body carries the uid of the user in row 0 and a value of 0, and the whole body is
        // shown if the check fails.
        assertTrue(body, body.contains("\"uid\":\"20417\"") && body.contains("\"value\":0"));
        // Rows.texts wraps the toast's single text in brackets.
        assertEquals("[已从黑名单移除]", Rows.texts(ShadowToast.getLatestToast().getView()));
    }

    /**
     * Creates a row for the position's view type, binds it as layout would, and returns the text
     * of its name view.
     */
    private static String name(RecyclerView list, RecyclerView.Adapter<RecyclerView.ViewHolder> rows, int position) {
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.tv_member_name)).getText().toString();
    }
}
