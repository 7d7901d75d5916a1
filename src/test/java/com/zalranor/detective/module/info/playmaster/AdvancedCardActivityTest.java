/*
 * A Robolectric test for the advanced play master card screen. Setup points the app at the local
 * server and logs in user 1. The test opens AdvancedCardActivity through its newIntent helper and
 * waits for the price button to be filled from the server reply. It then reads the price, reward
 * lines and title visibility through the small text helper.
 */
package com.zalranor.detective.module.info.playmaster;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.playmaster.adavancedcard.AdvancedCardActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.ChannelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The advanced play master card, opened as the master's reward page opens it: the server's two
 * tiers with their rewards, one line each, and their prices for a user who has bought neither.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedCardActivityTest {

    /**
     * The application used to build the launch intent and to read string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsBothTiers() throws Exception {
        AdvancedCardActivity activity = Robolectric.buildActivity(AdvancedCardActivity.class,
                AdvancedCardActivity.Companion.newIntent(app)).setup().get();
        TextView buyAdvanced = activity.findViewById(R.id.tvBuyAdvanced);
        // The price text is set only after the server reply arrives, so a non-empty text marks the
        // screen as loaded.
        MainLooper.await(() -> buyAdvanced.getText().length() > 0);

        // The currency symbol depends on the build's channel: "$" for the Google channel and "¥"
        // otherwise.
        String currency = ChannelUtils.isGoogleChannel() ? "$" : "¥";
        // The price is followed by two spaces and the localized buy text.
        assertEquals(currency + "30  " + app.getString(R.string.buy), buyAdvanced.getText().toString());
        // Each reward of the tier is shown on its own line, joined by a newline.
        assertEquals("12 Frame\n12 Badge", text(activity, R.id.tvAdvancedDes));
        assertEquals(View.GONE, activity.findViewById(R.id.tvAdvancedTitle).getVisibility());
        assertEquals("12 Exclusive outfit", text(activity, R.id.tvEditionExtra));
        assertEquals("Cape", text(activity, R.id.tvBallOne));
    }

    /**
     * Reads the text of the TextView with the given id on the activity.
     */
    private static String text(AdvancedCardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
