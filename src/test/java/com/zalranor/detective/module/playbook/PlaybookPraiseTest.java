/*
 * Opens a play book's praise ranking page from its intent against the stub server and checks that
 * the list under the header numbers its givers from fourth place. The stub reply has five givers;
 * the first three go to the header and the remaining two fill list positions 0 and 1.
 */
package com.zalranor.detective.module.playbook;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.playbook.praise.PlaybookPraiseRankingActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A play book's praise ranking, as its praise page's statistics open it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybookPraiseTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
    }

    @Test
    public void theListBelowTheTopThreeStartsAtFourthPlace() throws Exception {
        // Play book id "31"; the second argument is passed as null.
        PlaybookPraiseRankingActivity page = Robolectric.buildActivity(PlaybookPraiseRankingActivity.class,
                PlaybookPraiseRankingActivity.newIntent(RuntimeEnvironment.getApplication(), "31", null)).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_praises);
        // GET /praise/record: five givers, the first three in the header
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder fourth = list.findViewHolderForAdapterPosition(0);
        assertEquals("Mira", ((TextView) fourth.itemView.findViewById(R.id.tv_name)).getText().toString());
        // The ranking continues from the three header places: position 0 shows 3 + 0 + 1 = 4.
        assertEquals("4", ((TextView) fourth.itemView.findViewById(R.id.tv_ranking)).getText().toString());
        // Position 1 shows 3 + 1 + 1 = 5.
        assertEquals("5", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_ranking)).getText().toString());
    }
}
