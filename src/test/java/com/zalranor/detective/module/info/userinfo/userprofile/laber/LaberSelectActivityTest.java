/*
 * Checks the label picker opened for label type 2 and user 1. It waits until one of the user's
 * labels and one recommended label appear anywhere in the window, and checks that the list request
 * carries both arguments. It then taps the recommended label through its parent view and checks
 * the create request. Views are found by their exact text, searching depth-first from the decor
 * view.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.laber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * The label picker as the profile's information tab opens it (label type, user id): it shows the
 * user's labels and the recommended ones, and a tap on a recommended label adds it to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LaberSelectActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void tappingARecommendedLabelAddsIt() throws Exception {
        LaberSelectActivity activity = Robolectric.buildActivity(LaberSelectActivity.class,
                LaberSelectActivity.Companion.createIntent(app, "2", "1")).setup().get();
        View root = activity.getWindow().getDecorView();
        // Both labels are awaited by their text; searching from the decor view lets a match
        // anywhere in the window count.
        MainLooper.await(() -> find(root, "Night owl") != null && find(root, "Puzzle fan") != null);
        // The intent's two arguments reach the query in the order type, then uid.
        assertEquals("type=2&uid=1", AppServer.lastRequest("/user/label/list").query);

        ((View) find(root, "Puzzle fan").getParent()).performClick();
        MainLooper.await(() -> AppServer.lastRequest("/user/label/create") != null);

        String body = AppServer.lastRequest("/user/label/create").body;
        // The body is checked by substrings, so field order and extra fields don't matter; the
        // body itself is the failure message.
        assertTrue(body, body.contains("\"label\":\"Puzzle fan\"") && body.contains("\"type\":\"2\""));
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text equals the given
     * string exactly. A view is checked before its children, children go in index order, and null
     * means no match anywhere below the view. contentEquals compares against the CharSequence, so
     * styled text matches by its characters alone.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
