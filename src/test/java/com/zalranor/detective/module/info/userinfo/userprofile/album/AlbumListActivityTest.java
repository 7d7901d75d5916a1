/*
 * Builds the album screen from its companion intent factory with album ids 5 and 6 and index 1,
 * against the stub server. One test clicks the toolbar's back arrow and expects the activity to
 * finish. The other waits for the photo detail to load and checks its text, position, counts and
 * like state. It then lays the screen out to check the photo, and follows the text click into the
 * text detail screen.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album;

import static com.zalranor.detective.module.home.HomeTabsLayoutTest.layOut;
import static com.zalranor.detective.module.home.HomeTabsLayoutTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.userinfo.textdetail.TextDetailActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist.AlbumListActivity;
import com.zalranor.detective.stubserver.AppServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another user's photos, opened as the profile's album page opens them on a tapped photo (the
 * album ids, the tapped index): the tapped photo's text, likes and comments from the server; its
 * text opens whole on a page of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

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
    public void theToolbarsBackArrowClosesTheScreen() throws Exception {
        // Index 1 is the second of the ids 5 and 6.
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class,
                AlbumListActivity.Companion.createIntent(app, new ArrayList<>(Arrays.asList(5, 6)), 1, false)).setup().get();
        activity.findViewById(R.id.ctbToolbar).findViewById(R.id.iv_back).performClick();

        // isFinishing shows the back arrow called finish() on the activity.
        assertTrue(activity.isFinishing());
        // pointTheApp is called here for the server it returns, so the test can wait until the
        // loads started on creation have been answered.
        MainLooper.awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void showsTheTappedPhoto() throws Exception {
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class,
                AlbumListActivity.Companion.createIntent(app, new ArrayList<>(Arrays.asList(5, 6)), 1, false)).setup().get();
        TextView content = activity.findViewById(R.id.tv_album_content);
        // the pager loads the photo next to the tapped one too
        MainLooper.await(() -> content.getText().length() > 0 && AppServer.lastRequest("/album/5/detail") != null);

        assertEquals("The night train", content.getText().toString());
        // 2/2: the tapped index 1, shown counting from one, out of the two ids.
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tvIndex)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.tv_like_num)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.tv_comment_num)).getText().toString());
        // The like checkbox reflects the served like state, here on.
        assertTrue(((CompoundButton) activity.findViewById(R.id.cb_album_like)).isChecked());
        // the photo takes its page
        layOut(activity);
        shown(activity.findViewById(R.id.iv_album));

        // the whole text opens under the photo's date
        content.performClick();
        // The intent the click started builds the detail activity, so it gets the same extras the
        // album screen sent.
        TextDetailActivity detail = Robolectric.buildActivity(TextDetailActivity.class,
                MainLooper.awaitStarted(TextDetailActivity.class)).setup().get();
        // The detail shows the same text as the album screen.
        assertEquals("The night train", ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
        // The title is compared with the album screen's own toolbar rather than a fixed string, so
        // the check follows whatever title that screen was given.
        assertEquals(((CommonToolBar) activity.findViewById(R.id.ctbToolbar)).getTitle(),
                ((CommonToolBar) detail.findViewById(R.id.ctbToolbar)).getTitle());
    }
}
