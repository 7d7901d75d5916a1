/*
 * Checks two screens against the stub server: the gift wall for the logged-in user "1", and the
 * record screen with its two pager tabs. The wall test waits on the progress text, then checks the
 * wall request and two bound rows. One row is a gift with a count, the other a gift not yet
 * received. Finally the toolbar's right action must start the record screen. The record test waits
 * on the received tab, moves the pager to the sent tab and reads its first row. records() tells
 * the two tabs apart by each fragment's isSend argument.
 */
package com.zalranor.detective.module.info.userinfo.present;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.userinfo.present.giftrecord.GiftRecordActivity;
import com.zalranor.detective.module.info.userinfo.present.giftrecord.recordlist.RecordListFragment;
import com.zalranor.detective.module.info.userinfo.present.usergift.UserGiftActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The own gift wall, opened as the profile's gift entry opens it, and the gift records its record
 * action opens: the received tab shows the server's received gifts, the sent tab, loaded when
 * shown, the sent ones.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGiftTest {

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
    public void ownGiftWallShowsTheGiftsAndOpensTheRecords() throws Exception {
        // The uid passed is the logged-in user's own id, "1"; the toolbar check below expects the
        // own-wall title for it.
        UserGiftActivity activity = Robolectric.buildActivity(UserGiftActivity.class,
                UserGiftActivity.Companion.createIntent(app, "1")).setup().get();
        TextView progress = activity.findViewById(R.id.tvGiftProgress);
        // A non-empty progress text is taken as the sign that the wall reply has been applied.
        MainLooper.await(() -> progress.getText().length() > 0);

        // (1/2): of the two served gifts one has been received (Rose, x3) and one has not (Cake).
        assertEquals("(1/2)", progress.getText().toString());
        assertEquals("uid=1", AppServer.lastRequest("/user/gift/wall").query);
        RecyclerView wall = activity.findViewById(R.id.rvGiftWall);
        // Rows.texts yields each text view of the row in brackets; the count comes before the
        // gift's name.
        assertEquals("[x3][Rose]", Rows.texts(Rows.bind(wall, 0)));
        // A gift not yet received shows the not_get string where the count would be.
        assertEquals("[" + app.getString(R.string.not_get) + "][Cake]", Rows.texts(Rows.bind(wall, 1)));

        CommonToolBar toolbar = activity.findViewById(R.id.ctbToolbar);
        assertEquals(app.getString(R.string.my_gift), toolbar.getTitle());
        // The toolbar's right action is the record action; the test ends once the record screen
        // has been started.
        toolbar.getRightTvAction().performClick();
        MainLooper.awaitStarted(GiftRecordActivity.class);
    }

    @Test
    public void receivedAndSentTabsShowTheServersRecords() throws Exception {
        GiftRecordActivity activity = Robolectric.buildActivity(GiftRecordActivity.class,
                GiftRecordActivity.Launcher.createIntent(app)).setup().get();
        // records() returns null until the received page has a view and an adapter, so the null
        // check comes before getItemCount is read.
        MainLooper.await(() -> records(activity, false) != null && records(activity, false).getAdapter().getItemCount() == 1);
        assertEquals("[Gave you Rose x3][2026-12-14 20:15][Ivy]", Rows.texts(Rows.bind(records(activity, false), 0)));
        // The received list asks for page 0 with a limit of 50 records.
        assertEquals("page=0&limit=50", AppServer.lastRequest("/user/gift/receive").query);

        ((ViewPager) activity.findViewById(R.id.vpFragments)).setCurrentItem(1);
        // The sent page only loads once the pager shows it, so this wait follows
        // setCurrentItem(1).
        MainLooper.await(() -> records(activity, true) != null && records(activity, true).getAdapter().getItemCount() == 1);
        // A sent record shows gift name and count run together, and the receiver after "To".
        assertEquals("[Cakex1][2026-12-13 09:00][To Rook]", Rows.texts(Rows.bind(records(activity, true), 0)));
    }

    /** The list of the sent or received tab, once its page has loaded. */
    private static RecyclerView records(GiftRecordActivity activity, boolean sent) {
        // The pager's pages are among the manager's fragments once they have been created.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The isSend argument tells the two RecordListFragment pages apart; a page without a
            // view yet is skipped, so the search may end in null.
            if (f instanceof RecordListFragment && f.requireArguments().getBoolean("isSend") == sent && f.getView() != null) {
                RecyclerView list = f.requireView().findViewById(R.id.rvRecords);
                // A list with no adapter yet counts as not loaded and returns null, so callers
                // keep waiting instead of reading a missing adapter.
                return list.getAdapter() != null ? list : null;
            }
        }
        return null;
    }
}
