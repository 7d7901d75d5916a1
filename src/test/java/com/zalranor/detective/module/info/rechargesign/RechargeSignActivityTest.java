/*
 * A Robolectric test for the daily recharge rewards screen. Setup points the app at the local
 * server and logs in user 1. The test waits for the three days from the server, then checks the
 * seven-column grid, the date range, the tips text and the count. It then fires the item click on
 * a done day and expects the claim request, a reloaded list and the reward dialog.
 */
package com.zalranor.detective.module.info.rechargesign;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robinhood.ticker.TickerView;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.stubserver.AppServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The daily recharge rewards, opened as the rechargesign deep link opens them: the days of the
 * server's list in a grid of seven, and a done but unclaimed day claims its reward when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeSignActivityTest {

    /**
     * The application used to build the launch intent and to format the expected strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheDaysAndClaimsADoneDay() throws Exception {
        RechargeSignActivity activity = Robolectric.buildActivity(RechargeSignActivity.class,
                RechargeSignActivity.Companion.newIntent(app)).setup().get();
        RecyclerView days = activity.findViewById(R.id.rvSigns);
        // Rows are filled after the server reply, so this polls for the 3 days.
        MainLooper.await(() -> days.getAdapter().getItemCount() == 3);

        // The grid has 7 columns, one per day of the week.
        assertEquals(7, ((GridLayoutManager) days.getLayoutManager()).getSpanCount());
        assertEquals("Dec 14 - Dec 20", ((TextView) activity.findViewById(R.id.tvRewardTime)).getText().toString());
        assertEquals("Recharge any amount a day to light it up", ((TextView) activity.findViewById(R.id.tvFootTips)).getText().toString());
        // The count is shown in a TickerView, which is read through its own getText.
        assertEquals("2", ((TickerView) activity.findViewById(R.id.tvTimes)).getText());

        SignAdapter adapter = activity.getSignAdapter();
        // The list shown before the claim is kept so that the wait below can tell when a reload
        // has replaced it.
        List<?> shown = adapter.getData();
        // The adapter's click listener is called directly with the view bound at position 1, the
        // done but unclaimed day, rather than clicking a laid-out row.
        adapter.getOnItemClickListener().onItemClick(adapter, Rows.bind(days, 1), 1);
        // the claim is followed by a reload, whose reply replaces the list
        MainLooper.await(() -> adapter.getData() != shown && ShadowDialog.getLatestDialog() != null);

        // The claim body carries the record id of the tapped day as given in the server's list.
        assertEquals("{\"record_id\":42}", AppServer.lastRequest("/everyday/recharge/reward").body);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title is the recharge_reward_title string formatted with 2, the value the
        // count shows.
        assertEquals(app.getString(R.string.recharge_reward_title, 2), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(app.getString(R.string.you_yi_get), ((TextView) dialog.findViewById(R.id.tvStatus)).getText().toString());
    }
}
