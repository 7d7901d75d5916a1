/*
 * Opens HomeActivity on tab index 2 and checks that LiveFragment adds a child dialog tagged
 * "TeenWarnDialog" when the unnamed flag is set. The first test sets the flag directly. The second
 * clears it, logs in through LoginActivity with LoginAgreementTest.logIn and relies on that login
 * to set it. It then taps the dialog's start button and waits for TeenModeStatusActivity to be
 * started. openLiveTab writes the preferences the warning depends on before building home.
 * Teardown calls awaitAnswered on what pointTheApp returns, so home's loads end before the next
 * test.
 */
package com.zalranor.detective.module.home;

import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.home.fragments.live.LiveFragment;
import com.zalranor.detective.module.info.login.LoginActivity;
import com.zalranor.detective.module.info.login.LoginAgreementTest;
import com.zalranor.detective.module.info.teenmode.teenstatus.TeenModeStatusActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.view.customtablayout.CustomTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home's 互动 tab for a logged-in user: its teen check reads the unnamed flag, which an uncertified login sets. */
@RunWith(RobolectricTestRunner.class)
public class HomeLiveTabTest {

    @After
    public void letHomesLoadsEnd() throws Exception {
        awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void liveTabOpensAndWarnsAnUnnamedUserOutsideTeenMode() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setUnnamedFlag(true);
        LiveFragment shown = openLiveTab();
        assertTrue(shown.isVisible());
        await(() -> shown.getChildFragmentManager().findFragmentByTag("TeenWarnDialog") != null);
    }

    @Test
    public void anUncertifiedLoginIsWarnedOnTheLiveTabAndCanStartTeenMode() throws Exception {
        AppServer.pointTheApp();
        // Logged out first, so LoginActivity goes through a full login rather than finding a
        // session already there.
        UserPreferences.getInstance().setLoggedIn(false);
        UserPreferences.getInstance().setUnnamedFlag(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.start(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        // Neither test sets the flag after this point, so it can only have been set by this login.
        LoginAgreementTest.logIn(login, 0);

        LiveFragment live = openLiveTab();
        // The dialog is added after home's requests answer, so its tag is awaited before it is
        // looked up again and cast.
        await(() -> live.getChildFragmentManager().findFragmentByTag("TeenWarnDialog") != null);
        ((DialogFragment) live.getChildFragmentManager().findFragmentByTag("TeenWarnDialog"))
                .requireView().findViewById(R.id.tvStartTeen).performClick();
        // awaitStarted waits for an intent to TeenModeStatusActivity, which shows the button's
        // click started it.
        awaitStarted(TeenModeStatusActivity.class);
    }

    /** Home for a logged-in user outside teen mode, not yet reminded today, on its 互动 tab. */
    private static LiveFragment openLiveTab() {
        // These preferences are written before setup(), so they are already in place when home and
        // its tabs are created.
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        UserPreferences.getInstance().setTeenEnabled(false);
        SPUtils.getInstance().put("teen_check_date", 0);
        SPUtils.getInstance("constant_tag").put("GUIDE_MAIN_LIVE_v1", false); // the tab's guide was seen
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        CustomTabLayout tabs = home.findViewById(R.id.ctl_home_tabs);
        // selectTab followed by idle lets the tab switch add and show LiveFragment before the
        // fragments are scanned.
        tabs.selectTab(tabs.getTabAt(2));
        idle();

        // If no LiveFragment was added this returns null, and callers then fail with a
        // NullPointerException; if several were added, the last one wins.
        LiveFragment live = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) live = (LiveFragment) f;
        }
        return live;
    }
}
