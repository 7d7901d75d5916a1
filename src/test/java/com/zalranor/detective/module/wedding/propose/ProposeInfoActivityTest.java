/*
 * Opens the info screen for proposal p5 while logged in as user 1 and waits for the state text to
 * switch to the booking label. It then checks that the info request carried the proposal id and
 * that the date line is filled from the reply.
 */
package com.zalranor.detective.module.wedding.propose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.TextView;

import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProposeInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAcceptedProposalOffersItsProposerTheWeddingBooking() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // the "wedpropose" deep link opens it with the proposal's id
        ProposeInfoActivity activity = Robolectric.buildActivity(ProposeInfoActivity.class,
                ProposeInfoActivity.Companion.createIntent(app, "p5")).setup().get();
        TextView state = activity.findViewById(R.id.tvProposeState);
        MainLooper.await(() -> "预订婚礼".contentEquals(state.getText()));

        // lastRequest only looks at requests made since this test pointed the app at the server,
        // so the query found is this screen's own.
        assertEquals("propose_id=p5", AppServer.lastRequest("/propose/info").query);
        TextView since = activity.findViewById(R.id.tvWeddinPropose);
        // The expected text is built from the same format string, using values from the stubbed
        // reply.
        assertEquals(String.format(activity.getString(R.string.wed_propose_str), "2026-10-01", 75), since.getText().toString());
    }
}
