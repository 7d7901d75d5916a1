/*
 * Opens the gold screen with a source label, then waits for the 1250 gold balance and the single
 * gold pack from AppServer. It taps the pack through the adapter's listener, confirms in the
 * latest dialog, and waits for the success toast. Finally it checks that the purchase request
 * named the pack g1. latestToast and firstText read toast text from plain or custom-view toasts,
 * and the @Before method sets up the server and logs in user "1".
 */
package com.zalranor.detective.module.game.product.walet.gold;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.robinhood.ticker.TickerView;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gold, as the pack and the prop mall open it: the balance, the gold packs, and changing diamonds for one. */
@RunWith(RobolectricTestRunner.class)
public class GoldActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer http;

    @Before
    public void setUp() throws Exception {
        http = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheBalanceAndThePacksAndChangesDiamondsForTheTappedOne() throws Exception {
        // The second argument is passed as the screen's source label exactly as written.
        GoldActivity activity = Robolectric.buildActivity(GoldActivity.class, GoldActivity.Companion.newIntent(app, "道具商城_金币充值")).setup().get();
        TickerView balance = activity.findViewById(R.id.tvMyGolds);
        RecyclerView packs = activity.findViewById(R.id.rvGolds);
        // The wait needs both the balance and the one pack, because the pack row is bound right
        // after it.
        await(() -> "1250".equals(balance.getText()) && activity.getGoldsAdapter().getData().size() == 1);
        String pack = Rows.texts(Rows.bind(packs, 0));
        // The pack row must show "100 gold" and a cost of 10 as whole bracketed texts.
        assertTrue(pack, pack.contains("[100 gold]") && pack.contains("[10]"));

        // This calls the listener directly with position 0, the only pack.
        activity.getGoldsAdapter().getOnItemClickListener().onItemClick(activity.getGoldsAdapter(), packs, 0);
        // The conversion confirmation is taken as the latest dialog, and clicking its confirm view
        // sends the purchase.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();

        // The wait ends when the latest toast reads the gold conversion success text.
        await(() -> app.getString(R.string.gold_conversion_success).equals(latestToast()));
        assertTrue(AppServer.lastRequest("/prop/purchase").body.contains("\"prop_id\":\"g1\""));
    }

    /**
     * Returns null when no toast has been shown, the text of a plain toast, or otherwise the first
     * TextView inside the toast's view.
     */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return firstText(toast.getView());
    }

    /**
     * A pre-order depth-first search that returns the first TextView's text it meets, or null if
     * the tree has none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
