/*
 * Opens FeedBackActivity as a feedback link would, with feedback id f1. It checks that the thread
 * history from the stub server fills the list: two records plus the edit form as footer. The first
 * record shows its reply, and the second hides its reply view. Rows are bound by hand through
 * row(), so their views can be checked without a layout pass.
 */
package com.zalranor.detective.module.game.feedback;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feedback screen as a feedback deep link opens it: the thread's history above the edit form. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void feedbackLinkShowsTheThreadWithItsReplies() throws Exception {
        // DeepLinkHandler opens it with the feedback id of the link
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, FeedBackActivity.createIntent(app, null, "f1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvFeedBacks);
        BaseQuickAdapter<?, ?> records = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The records arrive after the history request answers, so their count is awaited. The
        // request must carry id=f1, taken from the intent.
        await(() -> records.getData().size() == 2);
        assertEquals("id=f1", AppServer.lastRequest("/feedback/history").query);
        assertEquals(3, records.getItemCount()); // the edit form follows as footer

        View answered = row(list, 0);
        assertEquals("The clue page froze", ((TextView) answered.findViewById(R.id.tvFeedbackContent)).getText().toString());
        assertEquals("Fixed in the next version", ((TextView) answered.findViewById(R.id.tvReply)).getText().toString());
        // A record with a reply shows its reply view. The second record's reply view is GONE
        // rather than visible with empty text.
        assertEquals(View.VISIBLE, answered.findViewById(R.id.tvReply).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvReply).getVisibility());
    }

    /** The row at position, bound as the list binds it when laid out. */
    private static View row(RecyclerView list, int position) {
        // The raw cast lets createViewHolder and bindViewHolder be called with a plain ViewHolder
        // on the wildcard adapter. Each call makes a new holder that is not attached to the list,
        // so the list's own children are untouched.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) list.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return row.itemView;
    }
}
