/*
 * Opens four screens through the intents their own factories build and checks that each toolbar's
 * right action shows the expected label. For two of the screens it also clicks the action and
 * waits for the screen it starts. Those clicks need the screen's data in first, the member row and
 * the shop's diamond count and pack request, so the test waits for both before clicking.
 */
package com.zalranor.detective.module;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.game.product.mypackage.MyPackageActivity;
import com.zalranor.detective.module.game.product.propdetail.PropDetailActivity;
import com.zalranor.detective.module.info.club.clubdynamic.ClubDynamicActivity;
import com.zalranor.detective.module.info.club.clubmember.ClubMemberActivity;
import com.zalranor.detective.module.info.fanclub.fanclubnotice.FanClubNoticeActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.album.publishalbum.PublishAlbumActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens whose code listens to its toolbar's right action show that action, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarActionsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void eachScreenShowsTheActionItsCodeTakes() throws Exception {
        // The member screen of club c1 labels its action Club dynamics.
        Activity members = open(ClubMemberActivity.newIntent(app, "c1"), R.id.ctb_toolbar, "Club dynamics");
        await(() -> Rows.texts(members.getWindow().getDecorView()).contains("[Tobin]"));
        // Clears the recorded starts, so awaitStarted matches only the activity this click starts.
        shadowOf(app).clearNextStartedActivities();
        action(members, R.id.ctb_toolbar).performClick();
        awaitStarted(ClubDynamicActivity.class);

        Activity shop = open(PropDetailActivity.Companion.newIntent(app, "prop", 0), R.id.ctbToolbar, "my knapsack");
        TextView diamonds = shop.findViewById(R.id.tvUserDiamond);
        // Both the balance and the /sale/pack call must be in; the extra idle lets work posted by
        // those replies run before the click.
        await(() -> "360".equals(diamonds.getText().toString()) && AppServer.lastRequest("/sale/pack") != null);
        MainLooper.idle();
        action(shop, R.id.ctbToolbar).performClick();
        awaitStarted(MyPackageActivity.class);

        // These two screens are only checked for their labels, not clicked.
        open(FanClubNoticeActivity.newIntent(app, "t7", "Old notice"), R.id.ctb_toolbar, "Save");
        open(PublishAlbumActivity.createIntent(app), R.id.ctb_toolbar, "Publish");
    }

    private Activity open(Intent intent, int toolbar, String action) throws Exception {
        // Builds the activity class named by the intent's component, so the screen opened is the
        // one the factory targets, and runs it to resumed.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // The regex strips one leading [ and one trailing ], so text read as [Save] compares as
        // Save.
        assertEquals(action, Rows.texts(action(screen, toolbar)).replaceAll("^\\[|\\]$", ""));
        return screen;
    }

    /**
     * Returns the right text action of the CommonToolBar with the given id.
     */
    private static TextView action(Activity screen, int toolbar) {
        return ((CommonToolBar) screen.findViewById(toolbar)).getRightTvAction();
    }
}
