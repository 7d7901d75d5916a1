/*
 * Drives the teen mode password screen opened for setting a password. Each call to type enters a
 * full password and advances the main looper clock past the screen's pause. A first entry moves
 * the prompt to confirmation. A matching second entry sends the password to /teen/enable, starts
 * the status page and finishes this screen, while a different one shows a toast and returns to the
 * first prompt.
 */
package com.zalranor.detective.module.info.teenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.teenmode.teenpass.TeenPasswordActivity;
import com.zalranor.detective.module.info.teenmode.teenstatus.TeenModeStatusActivity;
import com.zalranor.detective.stubserver.AppServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting the teen mode password, opened as the teen mode screen's open option opens it: the
 * password is typed twice; the same twice opens teen mode with it, two different ones start over.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenPasswordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Called before the screen is built, so the enable request reaches AppServer and can be
        // read back by the assertion.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void theSamePasswordTwiceOpensTeenMode() throws Exception {
        // The true passed here is the value the teen mode screen's open option supplies.
        TeenPasswordActivity activity = Robolectric.buildActivity(TeenPasswordActivity.class,
                TeenPasswordActivity.Companion.createIntent(app, true)).setup().get();
        TextView prompt = activity.findViewById(R.id.tvContent);
        assertEquals(app.getString(R.string.set_tutelage_pwd), prompt.getText().toString());

        type(activity, "1234");
        // After the first full entry, the prompt changes from setting the password to confirming
        // it.
        assertEquals(app.getString(R.string.affirm_tutelage_pwd), prompt.getText().toString());
        type(activity, "1234");
        // Waits for the status page to be started, which happens only after the two entries match.
        MainLooper.awaitStarted(TeenModeStatusActivity.class);

        // The body is exactly the typed password and nothing more, so any extra field would fail
        // this equality check.
        assertEquals("{\"password\":\"1234\"}", AppServer.lastRequest("/teen/enable").body);
        // The screen finishes itself once teen mode is opened.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoDifferentPasswordsStartOver() throws Exception {
        TeenPasswordActivity activity = Robolectric.buildActivity(TeenPasswordActivity.class,
                TeenPasswordActivity.Companion.createIntent(app, true)).setup().get();

        type(activity, "1234");
        // The second entry differs from the first, so nothing is sent and the screen starts over.
        type(activity, "4321");

        // The toast's view is flattened with Rows.texts, which wraps its one text in brackets.
        assertEquals("[" + app.getString(R.string.twice_pwd_inconformity) + "]", Rows.texts(ShadowToast.getLatestToast().getView()));
        // The prompt is back at the first step, ready for a new password.
        assertEquals(app.getString(R.string.set_tutelage_pwd), ((TextView) activity.findViewById(R.id.tvContent)).getText().toString());
    }

    /** Types a whole password, then lets the screen's half-second pause before the next step pass. */
    private static void type(TeenPasswordActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.pvPassword)).setText(password);
        // idleFor moves the paused main looper clock forward and runs what falls due, so the
        // screen's delayed next step has already run by the time type returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
