/*
 * Builds the service activity from its createIntent with content id c1, waits on the main looper
 * until a text view somewhere under the window's decor view shows the expected title, then checks
 * the query of the last slides request. The shows helper walks the view tree depth first, so the
 * title can sit at any depth in the layout.
 */
package com.zalranor.detective.module.info.commonservice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The service page a deep link opens with its content id: it asks the server for that content's
 * slides and titles the page with the first slide's title.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonServiceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so the activity's requests go to AppServer and the preferences read as
     * logged in with user id 1.
     */
    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheContentsSlides() throws Exception {
        CommonServiceActivity activity = Robolectric.buildActivity(CommonServiceActivity.class,
                CommonServiceActivity.Companion.createIntent(app, "c1")).setup().get();
        View root = activity.getWindow().getDecorView();
        MainLooper.await(() -> shows(root, "Spring case"));

        assertEquals("content_id=c1", AppServer.lastRequest("/cms/slides").query);
    }

    /**
     * Returns true at the first TextView in the subtree whose text equals the given string;
     * contentEquals compares the CharSequence directly, and a view that is neither a matching
     * TextView nor a ViewGroup yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
