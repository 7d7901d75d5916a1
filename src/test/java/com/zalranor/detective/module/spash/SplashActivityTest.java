/*
 * Robolectric tests of the launch flow. The splash activity is started with the app's own launcher
 * intent, and the main looper is then drained until an activity start is recorded. The tests check
 * whether login or home opens, and that a deep link's data reaches home and then the screen it
 * names. Before each test the app is pointed at the shared stub server. The last test seeds a
 * cached ad config and a viewed-ad set, then relaunches the splash to check that an ad still
 * shows.
 */
package com.zalranor.detective.module.spash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.SysAdConfigResponse;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.info.login.LoginActivity;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.module.game.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Starts the shared server on first use and writes its address into the app's base-URL
        // setting. It also notes how many requests the server has had, so request lookups ignore
        // earlier tests' requests.
        AppServer.pointTheApp();
        // home reads the user id as a number (its push alias); another test's id may be left behind
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void loggedOutLaunchOpensLogin() throws Exception {
        UserPreferences.getInstance().setLoggedIn(false);
        // No deep link: the launcher intent goes out with null data.
        startFromLauncher(null);
        assertEquals(LoginActivity.class.getName(), awaitNextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedInLaunchHandsDeepLinkToHome() throws Exception {
        UserPreferences.getInstance().setLoggedIn(true);
        Uri link = Uri.parse("bbdzt://setting");
        startFromLauncher(link);
        Intent next = awaitNextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The link reaches home unchanged as the started intent's data.
        assertEquals(link, next.getData());
    }

    @Test
    public void theSplashDestroyedOnceHomeIsOpenThrowsNothing() throws Exception {
        UserPreferences.getInstance().setLoggedIn(true);
        ActivityController<SplashActivity> splash = startFromLauncher(null);
        assertEquals(HomeActivity.class.getName(), awaitNextStarted().getComponent().getClassName());
        // as Android destroys the finished splash
        splash.pause().stop().destroy();
    }

    @Test
    public void homeOpensTheDeepLinkedScreen() throws Exception {
        UserPreferences.getInstance().setLoggedIn(true);
        // Home is built directly with the deep link as its data, as the splash hands it on in the
        // test above.
        Intent intent = HomeActivity.createIntent(app).setData(Uri.parse("bbdzt://setting"));
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        assertEquals(SettingActivity.class.getName(), awaitNextStarted().getComponent().getClassName());
        // home's lobby loads are answered (most with 404 here) before the test ends, so that no
        // error of theirs reaches the next test
        MainLooper.awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void anEndedAdDoesNotKeepTheOtherAdFromLaterLaunches() throws Exception {
        UserPreferences.getInstance().setLoggedIn(true);
        // the ads an earlier launch cached: "new" was shown then, "old" has ended since
        CacheDiskStaticUtils.put("bbdzt", new Gson().fromJson("{\"provider\":\"bbdzt\",\"bbdzt\":[{\"id\":\"old\",\"end_at\":1},"
                + "{\"id\":\"new\",\"end_at\":4102444800000,\"image\":\"\"}]}", SysAdConfigResponse.class));
        // Records "new" as already viewed in the "bbdzt" store.
        MMKV.mmkvWithID("bbdzt").encode("viewedIds", Collections.singleton("new"));
        // Zeroes the stored ad interval before the launches below.
        SPUtils.getInstance("constant_tag").put("ad_interval_v2", 0);
        try {
            boolean shown = false;
            // Launches the splash up to three times and stops at the first launch whose skip-ad
            // view is visible, so the assertion needs only one such launch.
            for (int launch = 0; launch < 3 && !shown; launch++) {
                shown = startFromLauncher(null).get().findViewById(R.id.tv_skip_ad).getVisibility() == View.VISIBLE;
            }
            assertTrue(shown);
        } finally {
            // Runs even when the assertion fails, so later tests' launches do not read the seeded
            // ad config.
            CacheDiskStaticUtils.remove("bbdzt");
        }
    }

    /**
     * Uses the package's launcher intent, so the splash sees the same action and category as a
     * real launch; assertNotNull fails if no launcher activity is declared. setup() takes the
     * activity through create, start and resume to visible.
     */
    private ActivityController<SplashActivity> startFromLauncher(Uri data) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        launch.setData(data);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    /**
     * Polls up to 100 times, about 5 seconds, before failing. Each round idles the main looper,
     * takes the next started intent from the shadow application, and then sleeps 50 ms, which lets
     * off-thread work such as server replies post back to the looper.
     */
    private Intent awaitNextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity was started");
    }
}
