/*
 * Opens the publish screen with no photo chosen and taps the toolbar's right action. It checks
 * that an upload prompt toast appears and that no /add/picture request reached the stub server.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.userinfo.userprofile.album.publishalbum.PublishAlbumActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a photo, opened as the own album page opens it: nothing is published before a photo is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PublishAlbumActivityTest {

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
    public void withoutAnUploadedPhotoNothingIsPublished() throws Exception {
        PublishAlbumActivity activity = Robolectric.buildActivity(PublishAlbumActivity.class,
                PublishAlbumActivity.createIntent(app)).setup().get();

        ((CommonToolBar) activity.findViewById(R.id.ctb_toolbar)).getRightTvAction().performClick();
        // Lets the work the tap posted run, so any toast or request it causes happens before the
        // checks.
        MainLooper.idle();

        // The toast's view is expected to hold exactly one text, the upload prompt; if no toast
        // was shown, getLatestToast is null and this line throws.
        assertEquals("[" + app.getString(R.string.please_upload_you_photo) + "]", Rows.texts(ShadowToast.getLatestToast().getView()));
        // A null lastRequest here means the publish call was never made.
        assertNull(AppServer.lastRequest("/add/picture"));
    }
}
