/*
 * Drives LoginActivity from a logged-out state and checks what the agreement dialog and a
 * completed phone login leave behind. Each test builds the screen from LoginActivity.start, idles
 * the main looper, and then finds the agreement dialog by its "AgreementFragment" tag. The tests
 * check that agreeing starts the Facebook SDK, removes the dialog and ticks the tips box. They
 * also check that a login reply returned from PhoneLoginActivity sets the certified and adult
 * flags, and that opening the screen again clears the stored avatar and teen setting.
 * UserPreferences is a singleton shared by the screen and the tests, so the setup and each test
 * set the flags they depend on before acting. logIn is public and static so other tests can reuse
 * the whole agree-then-phone-login sequence.
 */
package com.zalranor.detective.module.info.login;

import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.UserLoginResponse;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen as the splash opens it for a logged-out user: the agreement dialog first. */
@RunWith(RobolectricTestRunner.class)
public class LoginAgreementTest {

    /**
     * The application context that LoginActivity.start builds its intent from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        // Called before the activity is built, so any request the screen makes while it is created
        // goes to AppServer.
        AppServer.pointTheApp();
        // The screen is opened as for a logged-out user; the tests below depend on that starting
        // state.
        UserPreferences.getInstance().setLoggedIn(false);
        // setup() carries the activity through create, start and resume, and idle() then runs the
        // work posted during them, such as showing the dialog.
        login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.start(app)).setup().get();
        idle();
    }

    @Test
    public void agreeingStartsTheSdksAndClosesTheDialog() {
        // The dialog is found only by the tag it was added under; if the screen stops adding it
        // under "AgreementFragment", this lookup returns null.
        DialogFragment agreement = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("AgreementFragment");
        agreement.requireView().findViewById(R.id.tvAgree).performClick();
        idle();

        // Agreeing is what initializes the SDK, so this shows the click reached the screen's agree
        // handling.
        assertTrue(FacebookSdk.isInitialized());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("AgreementFragment"));
        assertTrue(((CheckBox) login.findViewById(R.id.cbTips)).isChecked());
        // Agreeing keeps the user on the login screen rather than closing it.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aCertifiedUsersLoginIsStoredAsCertifiedAndAdult() throws Exception {
        // Both flags start at their negative values, so the assertions below can pass only if the
        // login reply changed them; logIn is passed 1 for is_certified.
        UserPreferences.getInstance().setCertified(0);
        UserPreferences.getInstance().setUserAdult(false);
        logIn(login, 1);

        assertTrue(UserPreferences.getInstance().isCertified());
        assertTrue(UserPreferences.getInstance().isUserAdult());
    }

    @Test
    public void openingLoginAgainForgetsTheLastUsersAccount() {
        // These values stand for a previous user's account, to show that opening the screen clears
        // them.
        UserPreferences.getInstance().setAvatar("a.png");
        UserPreferences.getInstance().setTeenEnabled(true);
        // A second login screen is built; the returned controller is not needed, only the side
        // effects of its creation.
        Robolectric.buildActivity(LoginActivity.class, LoginActivity.start(app)).setup();
        idle();

        // The avatar is expected to be cleared to an empty string, not to null.
        assertEquals("", UserPreferences.getInstance().getAvatarUrl());
        assertFalse(UserPreferences.getInstance().isTeenEnabled());
    }

    /** Agrees, opens the phone login and hands its answer, the server's login reply, back to login. */
    public static void logIn(LoginActivity login, int isCertified) throws Exception {
        DialogFragment agreement = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("AgreementFragment");
        agreement.requireView().findViewById(R.id.tvAgree).performClick();
        idle();
        // The phone login is started for a result; awaitStarted returns that started intent, which
        // receiveResult needs in order to match the reply to the request.
        login.findViewById(R.id.ll_phone_login).performClick();
        Intent phoneLogin = awaitStarted(PhoneLoginActivity.class);

        // is_certified is spliced into the JSON as a number, so isCertified 1 gives
        // "is_certified": 1 and the other fields stay fixed.
        UserLoginResponse reply = new Gson().fromJson(
                "{\"id\": 5, \"nickname\": \"Mira\", \"token\": \"t\", \"im_token\": \"i\", \"has_info\": 1, \"is_certified\": " + isCertified + "}",
                UserLoginResponse.class);
        // The reply goes back with RESULT_OK and the "checked" extra set to true, as the phone
        // login screen would return it.
        shadowOf(login).receiveResult(phoneLogin, Activity.RESULT_OK,
                new Intent().putExtra("checked", true).putExtra("UserLoginResponse", reply));
        idle();
    }
}
