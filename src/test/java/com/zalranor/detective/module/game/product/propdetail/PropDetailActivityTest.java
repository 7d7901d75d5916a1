/*
 * One Robolectric test opens PropDetailActivity with "prop" and 0, waits until the diamond
 * balance, at least two prop rows and the /sale/pack request are all present, and idles the main
 * looper once more. It then binds the first two rows through Rows and checks their names and price
 * texts along with the gold balance. The @Before method sets up the server and logs in user "1".
 */
package com.zalranor.detective.module.game.product.propdetail;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** The prop shop page, as the game settings open it: the balances and the props for sale. */
@RunWith(RobolectricTestRunner.class)
public class PropDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheBalancesAndThePropsWithTheirPrices() throws Exception {
        Activity activity = Robolectric.buildActivity(PropDetailActivity.class, PropDetailActivity.Companion.newIntent(app, "prop", 0)).setup().get();
        RecyclerView props = activity.findViewById(R.id.rv);
        TextView diamonds = activity.findViewById(R.id.tvUserDiamond);
        // Diamonds alone are not enough: the wait also needs two rows and a recorded /sale/pack
        // request.
        await(() -> "360".equals(diamonds.getText().toString()) && props.getAdapter().getItemCount() >= 2
                && AppServer.lastRequest("/sale/pack") != null);
        // One more idle of the main looper after the wait and before any row is bound or asserted.
        MainLooper.idle();

        assertEquals("1250", ((TextView) activity.findViewById(R.id.tvUserGold)).getText().toString());
        // Rows.texts puts each text in brackets, so "[60]" matches only a whole view text of 60,
        // not a longer number that contains it.
        String first = Rows.texts(Rows.bind(props, 0));
        assertTrue(first, first.contains("[Rename card]") && first.contains("[60]"));
        String second = Rows.texts(Rows.bind(props, 1));
        // The second row must show the horn with its discount label as a whole text.
        assertTrue(second, second.contains("[Horn]") && second.contains("[8折]"));
    }
}
