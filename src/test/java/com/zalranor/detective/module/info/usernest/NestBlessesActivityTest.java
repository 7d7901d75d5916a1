package com.zalranor.detective.module.info.usernest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.info.usernest.nestbless.NestBlessesActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The couple's nest and its blessings list, opened as the nest opens it (proposeId, own nest or not):
 * the nest asks for that couple's tasks; the list shows the server's blessings, a tap on a sender's
 * avatar opens that sender's profile, and only a visitor gets the send button.
 */
@RunWith(RobolectricTestRunner.class)
public class NestBlessesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void nestAsksForTheCouplesTasks() throws Exception {
        Robolectric.buildActivity(UserNestActivity.class, UserNestActivity.Companion.createIntent(app, "p7")).setup();
        MainLooper.await(() -> AppServer.lastRequest("/propose/houselet/tasks") != null
                && "propose_id=p7".equals(AppServer.lastRequest("/propose/houselet/tasks").query));
        // the nest's other loads end here, their error toasts too, not in the next test
        MainLooper.awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void visitorSeesBlessingsAndOpensSendersProfile() throws Exception {
        NestBlessesActivity activity = Robolectric.buildActivity(NestBlessesActivity.class,
                NestBlessesActivity.Companion.newIntent(app, "p7", false)).setup().get();
        BaseQuickAdapter<?, ?> blesses = blesses(activity);
        MainLooper.await(() -> blesses.getData().size() == 1);
        assertFalse(blesses.isLoadMoreEnable());
        assertTrue(AppServer.lastRequest("/wedding/blessing/list").query.startsWith("propose_id=p7&"));
        assertEquals(View.VISIBLE, row(blesses, 0).findViewById(R.id.tvSendBless).getVisibility());

        View row = row(blesses, blesses.getHeaderLayoutCount());
        assertEquals("Long may you sail", ((TextView) row.findViewById(R.id.tvBless)).getText().toString());

        row.findViewById(R.id.ivAvatar).performClick();
        Intent next = MainLooper.awaitStarted(UserProfileActivity.class);
        assertEquals("20417", next.getStringExtra("account"));
    }

    @Test
    public void ownNestHidesTheSendButton() throws Exception {
        NestBlessesActivity activity = Robolectric.buildActivity(NestBlessesActivity.class,
                NestBlessesActivity.Companion.newIntent(app, "p7", true)).setup().get();

        assertEquals(View.GONE, row(blesses(activity), 0).findViewById(R.id.tvSendBless).getVisibility());
    }

    /** The row at position (the header is row 0), bound as the list binds it when laid out. */
    private static View row(BaseQuickAdapter<?, ?> adapter, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) adapter;
        RecyclerView.ViewHolder row = rows.createViewHolder(adapter.getRecyclerView(), rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return row.itemView;
    }

    private static BaseQuickAdapter<?, ?> blesses(NestBlessesActivity activity) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rvAllBlesses)).getAdapter();
    }
}
