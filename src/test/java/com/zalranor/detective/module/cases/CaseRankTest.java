/*
 * Opens CaseRankActivity from its companion intent and waits for the stub server's two-row board.
 * It then checks the request and how the first row is drawn. The user id u1 set before the test is
 * the user whose place shows as 2. The list is measured and laid out by hand so that RecyclerView
 * creates view holders the row checks can read.
 */
package com.zalranor.detective.module.cases;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.cases.caserank.CaseRankActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The case rank list as the case hall's rank entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class CaseRankTest {

    /**
     * Logs user u1 in before the screen sends its requests.
     */
    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ranksListTheCateZeroBoardAndMarkTheUsersPlace() throws Exception {
        CaseRankActivity rank = Robolectric.buildActivity(CaseRankActivity.class,
                CaseRankActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = rank.findViewById(R.id.rvRanks);
        BaseQuickAdapter<Object, BaseViewHolder> adapter = (BaseQuickAdapter<Object, BaseViewHolder>) list.getAdapter();
        // Waits for the reply; both rows must be in the adapter's data before anything else is
        // checked.
        await(() -> adapter.getData().size() == 2);
        // The board requested is category 0, and cate=0 is the whole query.
        assertEquals("cate=0", lastRequest("/cases/ranks").query);
        // The logged-in user's place on the board.
        assertEquals("2", ((TextView) rank.findViewById(R.id.tvMyrank)).getText().toString());

        // Without a measure and layout pass, the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null. 1080 by 1920 gives room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        BaseViewHolder row = (BaseViewHolder) list.findViewHolderForAdapterPosition(0);
        // Row 0 reads rank 1st, name Detective Wu and number 31.
        assertEquals("1st", ((TextView) row.getView(R.id.tvRankIndex)).getText().toString());
        assertEquals("Detective Wu", ((TextView) row.getView(R.id.tvNickname)).getText().toString());
        assertEquals("31", ((TextView) row.getView(R.id.tvRankNum)).getText().toString());
    }
}
