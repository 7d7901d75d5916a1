/*
 * Two tests against the stub server. The credit screen, opened for the logged-in user, is waited
 * on through its credit text. It is checked for the served level and the user-info query, and its
 * record link must start the record screen. The record screen's two served rows, a gain and a
 * loss, are bound and read through text().
 */
package com.zalranor.detective.module.info.userinfo.usercredit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.userinfo.usercredit.mycreditrecord.MyCreditRecordActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The credit screen, opened as the user centre's credit entry opens it: the user's credit level from
 * the server; and the own credit records it opens, with the server's gains and losses.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCreditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so each one starts logged in as user "1" with the app pointed at the
     * stub server.
     */
    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheCreditLevelAndOpensTheRecords() throws Exception {
        // The user id is read back from the preferences set in setup, so the screen opens for "1".
        UserCreditActivity activity = Robolectric.buildActivity(UserCreditActivity.class,
                UserCreditActivity.newIntent(app, UserPreferences.getInstance().getUserId())).setup().get();
        TextView credit = activity.findViewById(R.id.tv_credit);
        // A non-empty credit text is the sign that the user-info reply has been applied.
        MainLooper.await(() -> credit.getText().length() > 0);

        assertEquals("A", credit.getText().toString());
        // The level comes from the user-info request, which carries the uid that was passed in.
        assertEquals("uid=1", AppServer.lastRequest("/user/info").query);

        activity.findViewById(R.id.tv_credit_record).performClick();
        MainLooper.awaitStarted(MyCreditRecordActivity.class);
    }

    @Test
    public void creditRecordsShowTheServersRecords() throws Exception {
        MyCreditRecordActivity activity = Robolectric.buildActivity(MyCreditRecordActivity.class,
                MyCreditRecordActivity.newIntent(app)).setup().get();
        RecyclerView records = activity.findViewById(R.id.rc_my_credit_record);
        // The adapter may be set after the view exists, so it is checked for null before its data
        // is counted.
        MainLooper.await(() -> records.getAdapter() != null && ((BaseQuickAdapter<?, ?>) records.getAdapter()).getData().size() == 2);

        View gain = Rows.bind(records, 0);
        assertEquals("Finished a game", text(gain, R.id.tv_sub_title));
        // The expected text is built from the same Credit_Score_add resource with the gain of 5,
        // so it follows the template's wording.
        assertEquals(app.getString(R.string.Credit_Score_add, 5), text(gain, R.id.tv_credit_value));
        // INVISIBLE rather than GONE: a gained row keeps the appeal area's space but does not show
        // it.
        assertEquals(View.INVISIBLE, gain.findViewById(R.id.ll_report).getVisibility());
        // a lost score can be appealed
        View loss = Rows.bind(records, 1);
        assertEquals("Room 7", text(loss, R.id.tv_bak));
        // A loss uses its own Credit_Score_fu template, filled with the signed value -10.
        assertEquals(app.getString(R.string.Credit_Score_fu, -10), text(loss, R.id.tv_credit_value));
        // Only the lost-score row shows the appeal area, labelled with the appeal string.
        assertEquals(View.VISIBLE, loss.findViewById(R.id.ll_report).getVisibility());
        assertEquals(app.getString(R.string.appeal), text(loss, R.id.tv_report));
    }

    /**
     * Reads a text view of a bound row by id; it throws if the id is missing from the row or is
     * not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
