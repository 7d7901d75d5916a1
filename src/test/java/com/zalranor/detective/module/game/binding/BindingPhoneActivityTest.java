/*
 * Drives BindingPhoneActivity against the stub server, signed in as user 1, by typing a number and
 * a code into its fields. One test taps send, and the SMS request must carry a netease_validate
 * value. The button then counts down to a resend, and a six-digit code sends the bind with ticket
 * t-1. The other test types a four-digit code with no SMS sent. It checks that the bind carries
 * the phone and the code, and that the screen closes with RESULT_OK.
 */
package com.zalranor.detective.module.game.binding;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.game.binding.bindingphone.BindingPhoneActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone binding, as the account binding screen opens it: the passed captcha sends the SMS code, a full code binds. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void thePassedCaptchaSendsTheCodeAndItsLengthBinds() throws Exception {
        Activity activity = Robolectric.buildActivity(BindingPhoneActivity.class, BindingPhoneActivity.newIntent(app)).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");

        TextView send = activity.findViewById(R.id.tv_send_sms);
        // One tap reaches the SMS request with no captcha input from the user. The validate value
        // is matched by pattern, one or more word characters, not by a fixed value.
        send.performClick();
        // the code was sent: the button counts down to a resend
        await(() -> send.getText().toString().endsWith(app.getString(R.string.resend)));
        assertTrue(AppServer.lastRequest("/user/sms2").body.matches(".*\"netease_validate\":\"\\w+\".*"));

        // the server's code is six digits long (sms2.json): four do not bind yet, six do
        EditText code = activity.findViewById(R.id.et_auth_code);
        // The code is set twice, as typing would grow it. The bind checked below is the last
        // request sent to that path, and it must hold the six-digit code.
        code.setText("1234");
        code.setText("123456");
        await(activity::isFinishing);
        String sent = AppServer.lastRequest("/user/connect/phone").body;
        // The message of this assert is the body itself, so a failure shows what was sent.
        assertTrue(sent, sent.contains("\"ticket\":\"t-1\"") && sent.contains("\"code\":\"123456\""));
    }

    @Test
    public void aFullCodeBindsTheNumberAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(BindingPhoneActivity.class, BindingPhoneActivity.newIntent(app)).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");

        ((EditText) activity.findViewById(R.id.et_auth_code)).setText("1234");

        // With no SMS sent, four digits are enough for the screen to bind and close with
        // RESULT_OK.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String sent = AppServer.lastRequest("/user/connect/phone").body;
        assertTrue(sent, sent.contains("\"phone\":\"13800000000\"") && sent.contains("\"code\":\"1234\""));
    }
}
