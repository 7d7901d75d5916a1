/*
 * One Robolectric test opens the fame wall with cate 1, checks the wealth title, and waits for the
 * first page's list to hold three items. It then checks that the request sent cate=1 and that Dana
 * is on top with 12.14, followed by Ava. The @Before method sets up the server and logs in user
 * "1".
 */
package com.zalranor.detective.module.game.ranklist;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.game.ranklist.famewall.FameWallRankActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wealth fame wall, as the rank list's wall button opens it: the day's wall, its top player first. */
@RunWith(RobolectricTestRunner.class)
public class FameWallRankActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void theWealthWallShowsTheDaysPlayersTopFirst() throws Exception {
        // The 1 given to createIntent selects the wealth wall: the title check and the cate=1
        // query below both depend on it.
        FragmentActivity activity = Robolectric.buildActivity(FameWallRankActivity.class, FameWallRankActivity.Companion.createIntent(app, 1)).setup().get();
        assertEquals(app.getString(R.string.rich_fame_wall), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The day's wall is the first fragment in the manager, and requireView throws if it has no
        // view yet.
        Fragment day = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView wall = day.requireView().findViewById(R.id.rv_rank_content);

        await(() -> wall.getAdapter().getItemCount() == 3); // two players and a blank filler

        // The wall's request sends the same category, 1, as its cate query parameter.
        assertTrue(AppServer.lastRequest("/coin/use/rank/hof").query.contains("cate=1"));
        String top = Rows.texts(Rows.bind(wall, 0));
        // The first row must be Dana with the value 12.14, and the second row Ava.
        assertTrue(top, top.contains("[Dana]") && top.contains("[12.14]"));
        assertTrue(Rows.texts(Rows.bind(wall, 1)).contains("[Ava]"));
    }
}
