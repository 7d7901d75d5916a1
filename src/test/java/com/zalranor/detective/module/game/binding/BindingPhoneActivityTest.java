package com.zalranor.detective.module.game.binding;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.game.binding.bindingphone.BindingPhoneActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone binding, as the account binding screen opens it: the captcha guards the SMS, a full code binds. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void noCodeIsRequestedUntilTheCaptchaPasses() throws Exception {
        Activity activity = Robolectric.buildActivity(BindingPhoneActivity.class, BindingPhoneActivity.newIntent(app)).setup().get();
        int requests = server.getRequests().size();
        TextView send = activity.findViewById(R.id.tv_send_sms);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");

        send.performClick();
        assertEquals(app.getString(R.string.be_sending), send.getText().toString());

        // the stand-in captcha page cannot load: the send button comes back and no SMS is asked for
        await(send::isEnabled);
        assertEquals(app.getString(R.string.send_verification_code), send.getText().toString());
        MainLooper.idle();
        assertEquals(requests, server.getRequests().size());
    }

    @Test
    public void aFullCodeBindsTheNumberAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(BindingPhoneActivity.class, BindingPhoneActivity.newIntent(app)).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");

        ((EditText) activity.findViewById(R.id.et_auth_code)).setText("1234");

        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String sent = AppServer.lastRequest("/user/connect/phone").body;
        assertTrue(sent, sent.contains("\"phone\":\"13800000000\"") && sent.contains("\"code\":\"1234\""));
    }
}
