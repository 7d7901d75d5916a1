/*
 * Checks the phone login screen's success and error paths against AppServer. Each test builds
 * PhoneLoginActivity after pointing the app at AppServer, agrees to the terms, and fills in a
 * phone number. It then acts on the screen and waits on the main looper until the expected text
 * appears. The tests check the default area label, the SMS send (countdown text, disabled button,
 * toast and request body) and a failed login (the error toast, the loading dialog closing and the
 * screen staying open). latestToast and firstText read a toast's message whether the toast holds
 * plain text or a custom view.
 */
package com.zalranor.detective.module.info.login;

import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The observers' success and error paths as a screen meets them: the phone login screen's requests
 * go through RetrofitClient to the stand-in server (AppServer) and come back through BaseObserver to
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    /**
     * Context for building the start intent and reading string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PhoneLoginActivity activity;

    @Before
    public void openTheScreen() throws Exception {
        // Must run before the activity is built so that its requests reach AppServer and
        // lastRequest can see them.
        AppServer.pointTheApp();
        activity = Robolectric.buildActivity(PhoneLoginActivity.class, PhoneLoginActivity.getStartIntent(app)).setup().get();
        activity.findViewById(R.id.flTips).performClick(); // agree to the terms
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");
    }

    @Test
    public void theDefaultAreaReadsChinaWithItsPrefix() {
        // The expected label has two spaces between the area name and its prefix.
        assertEquals("China  +86", ((TextView) activity.findViewById(R.id.tvAreaNum)).getText().toString());
    }

    @Test
    public void aSentCodeReachesTheScreensSuccessPath() throws Exception {
        TextView send = activity.findViewById(R.id.tv_send_sms);
        send.performClick();

        // The countdown starts at 60, so the first text after a successful send is "60" followed
        // by the resend string; waiting for it shows the success callback has run.
        await(() -> send.getText().toString().equals("60" + app.getString(R.string.resend)));
        // The button stays disabled while the countdown runs, which blocks a second send.
        assertFalse(send.isEnabled());
        assertEquals(app.getString(R.string.send_verification_code_success_a), latestToast());
        // The body is compared as an exact JSON string, so field order and the type value 1 must
        // match.
        assertEquals("{\"phone\":\"13800000000\",\"type\":1}", lastRequest("/user/sms2").body);
    }

    @Test
    public void aServerErrorEnvelopeReachesTheScreenAndClosesItsLoading() throws Exception {
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText("12");
        activity.findViewById(R.id.ll_phone_login).performClick();
        // The loading dialog is shown as soon as the click is handled, before any reply, so it is
        // the latest dialog at this point.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // no reply is given for the login, so the server answers 404 with its error envelope
        await(() -> ("no reply for POST /user/login").equals(latestToast()));
        // The error path must close the loading dialog as well as show the message.
        assertFalse(loading.isShowing());
        assertFalse(activity.isFinishing());
        // Only the phone field of the login body is checked; the code field is left out.
        assertEquals("13800000000", new org.json.JSONObject(lastRequest("/user/login").body).getString("phone"));
    }

    /**
     * Returns null when no toast has been shown, so await keeps polling until one appears.
     */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast without a custom view keeps its text in the shadow, so it is read from there.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return firstText(toast.getView());
    }

    /**
     * Depth-first search that returns the text of the first TextView in child order. It returns
     * null when the subtree has none, so the loop moves on to the next sibling.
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
