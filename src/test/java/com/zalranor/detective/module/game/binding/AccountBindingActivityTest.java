/*
 * Drives the account binding screen and its detail screen against the stub server, signed in as
 * user 1. The first test waits for the bound phone number to arrive and checks that WeChat reads
 * as not bound. It then taps the phone row and checks the intent that BindingDetailActivity
 * receives. The second test opens the detail screen directly for a bound WeChat account. It
 * confirms the unbind dialog, then checks the result code and the disconnect request's query.
 */
package com.zalranor.detective.module.game.binding;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.game.binding.binddetail.BindingDetailActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account binding, as the room list opens it before a game, and the binding detail it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheBoundPhoneAndOpensItsDetail() throws Exception {
        Activity activity = Robolectric.buildActivity(AccountBindingActivity.class, AccountBindingActivity.buildIntent(app)).setup().get();
        TextView phone = activity.findViewById(R.id.tv_phone_binding);
        // The number arrives with the server's reply after setup(), so the text is polled rather
        // than read at once. The WeChat row is read only after the phone field has filled in.
        await(() -> "13800000000".equals(phone.getText().toString()));
        assertEquals(app.getString(R.string.not_bound), ((TextView) activity.findViewById(R.id.tv_wechat_binding)).getText().toString());

        // Tapping the phone row opens the detail with type 1, against type 2 for WeChat in the
        // next test, and with the shown number as the binding content.
        activity.findViewById(R.id.ll_phone_binding).performClick();

        Intent detail = awaitStarted(BindingDetailActivity.class);
        assertEquals(1, detail.getIntExtra("type", -1));
        assertEquals("13800000000", detail.getStringExtra("bindingContent"));
    }

    @Test
    public void unbindingWechatAsksFirstThenTellsTheServerAndCloses() throws Exception {
        // as the binding screen opens it for a bound WeChat account
        Activity activity = Robolectric.buildActivity(BindingDetailActivity.class, BindingDetailActivity.newIntent(app, 2, "marlow_wx")).setup().get();
        // The detail shows the bound_wx text followed by the account name passed in the intent.
        assertEquals(app.getString(R.string.bound_wx) + "marlow_wx", ((TextView) activity.findViewById(R.id.tv_binding_content)).getText().toString());

        // On this screen the change button is the one that unbinds. Its tap only shows a confirm
        // dialog, read back as the latest dialog, and the request waits for that dialog's confirm.
        activity.findViewById(R.id.btn_change_phone).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();

        // Finishing follows the disconnect reply, so it is awaited. The result code and the
        // request's sns=wx query are checked after it.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AppServer.lastRequest("/user/sns/disconnect").query.contains("sns=wx"));
    }
}
