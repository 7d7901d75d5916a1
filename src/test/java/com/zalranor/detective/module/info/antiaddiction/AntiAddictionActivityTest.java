/*
 * Covers the anti-addiction activity from both ends. Its certify entry opens a certification
 * dialog, and submitting the dialog posts the name and card number and finishes the activity. A
 * detail request that the server answers with 452 starts the activity from another screen. @Before
 * points the app at the test server and logs in user "1" for both tests. certification() looks the
 * dialog up by its class's simple name as the fragment tag and hands it back only once its view
 * exists, so a test can type into it.
 */
package com.zalranor.detective.module.info.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity;
import com.zalranor.detective.module.info.usercertified.UserCertifiedDialogFragment;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The anti-addiction stop, opened by a request the server refuses with 452; its way on is the real-name
 * certification, which sends the name and card number and, once accepted, closes the stop.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionActivityTest {

    /**
     * Robolectric's application, used only to build the start intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void certifyingClosesTheStop() throws Exception {
        AntiAddictionActivity activity = Robolectric.buildActivity(AntiAddictionActivity.class,
                AntiAddictionActivity.Companion.createIntent(app)).setup().get();

        // The dialog is added by a fragment transaction that runs later, so the next line polls
        // until the dialog and its view exist.
        activity.findViewById(R.id.tvCertify).performClick();
        MainLooper.await(() -> certification(activity) != null);
        Fragment dialog = certification(activity);
        ((EditText) dialog.requireView().findViewById(R.id.etName)).setText("Li Lei");
        ((EditText) dialog.requireView().findViewById(R.id.etCardNum)).setText("110101200001011234");
        dialog.requireView().findViewById(R.id.tvCertified).performClick();
        // Finishing is the only sign the test waits on that the certification was accepted.
        MainLooper.await(activity::isFinishing);

        // The body is compared as an exact JSON string, so the field names and their order (name
        // first, then card) both count.
        assertEquals("{\"name\":\"Li Lei\",\"card\":\"110101200001011234\"}", AppServer.lastRequest("/user/connect/card").body);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRequestRefusedWith452OpensTheStop() throws Exception {
        // GET /novel/work/452/detail answers 452 (detail.status beside its reply)
        Robolectric.buildActivity(FictionDetailsActivity.class,
                FictionDetailsActivity.IntentFactory.createIntent(app, "452", false, 0)).setup();

        // Passes once a start of AntiAddictionActivity is seen; the detail activity itself is
        // never inspected.
        MainLooper.awaitStarted(AntiAddictionActivity.class);
    }

    private static Fragment certification(AntiAddictionActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(UserCertifiedDialogFragment.class.getSimpleName());
        // Returns null both when no fragment has the tag and when it is added but has no view yet;
        // requireView on the latter would throw.
        return dialog != null && dialog.getView() != null ? dialog : null;
    }
}
