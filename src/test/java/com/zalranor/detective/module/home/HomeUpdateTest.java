/*
 * Checks that a forced update reply on the home screen makes the app download the package from the
 * test server and then start an install activity for it. The test first registers an installer
 * activity whose filter accepts the package-archive MIME type, so that an install intent can
 * resolve under Robolectric. It then hands the reply straight to HomeActivity.showAppVersion. It
 * polls the started activities until one carries that MIME type, checks that the intent's data URI
 * has the app's package name as its authority, and waits on the server before finishing the
 * activity.
 */
package com.zalranor.detective.module.home;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitAnswered;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.model.source.response.AppVersionResponse;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** A newer version that home's version check reports: the package downloads and its install starts. */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdateTest {

    /**
     * The MIME type of an Android package; the installer's filter and the search for the install
     * intent both match on it.
     */
    private static final String APK = "application/vnd.android.package-archive";

    @Test
    public void aForcedUpdateDownloadsAndStartsItsInstall() throws Exception {
        StubServer server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        Application app = RuntimeEnvironment.getApplication();
        // a device with a package installer that the app may ask to install
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Makes canRequestPackageInstalls report true for the app under test.
        packages.setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        packages.addActivityIfNotPresent(installer);
        // ACTION_VIEW with the default category and the package type is the shape of an install
        // intent, so such an intent resolves to the installer registered above.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(APK);
        packages.addIntentFilterForActivity(installer, filter);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(app)).setup().get();
        AppVersionResponse update = new AppVersionResponse();
        // Integer.MAX_VALUE is above any installed version code, so the reply always counts as
        // newer.
        update.setVersion_code(Integer.MAX_VALUE);
        update.setForce_update(1);
        // The package URL points at the test server, so the download shows up as one of its
        // requests.
        update.setUrl(server.getBaseUrl() + "app/update.apk");
        home.showAppVersion(update); // as the presenter hands on the version reply

        // A one-element array, because the lambda below may only capture effectively final locals
        // but must hand the found intent out.
        Intent[] install = new Intent[1];
        await(() -> {
            // getNextStartedActivity removes what it returns, so each poll drains the queue; if
            // several install intents appear, the last one wins.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (APK.equals(next.getType())) install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals(app.getPackageName(), install[0].getData().getAuthority());
        // Waits for the server to answer before the activity finishes.
        awaitAnswered(server);
        home.finish();
    }
}
