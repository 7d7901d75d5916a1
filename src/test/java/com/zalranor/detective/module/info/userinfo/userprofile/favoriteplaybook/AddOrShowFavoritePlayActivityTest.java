/*
 * Checks another user's favourites page against the stub server. Signed in as user 1, the activity
 * is opened for account 20417, so the list request and the nickname belong to that account, not to
 * the signed-in one. One test waits for the nickname, two list entries and both the follow-status
 * and cover requests, then checks the header counts and each row's play state. The other clears
 * the club id and counts the share panel's platforms.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another user's favourite playbooks, opened as the profile's comment page opens them (the
 * account): the user and the server's books, how many were played, and each book's play state.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOrShowFavoritePlayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Signs in as user 1 before each test; the page under test shows account 20417, a different
     * user.
     */
    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheUsersFavouriteBooks() throws Exception {
        AddOrShowFavoritePlayActivity activity = Robolectric.buildActivity(AddOrShowFavoritePlayActivity.class,
                AddOrShowFavoritePlayActivity.Companion.createIntent(app, "20417")).setup().get();
        TextView nickname = activity.findViewById(R.id.tvNickname);
        RecyclerView books = activity.findViewById(R.id.rvRecInfos);
        // All four loads are awaited together because they arrive independently; asserting after
        // any one of them alone could read the others before they land.
        MainLooper.await(() -> nickname.getText().length() > 0 && activity.getRecInfoAdapter().getData().size() == 2
                && AppServer.lastRequest("/follow/follow_status") != null && AppServer.lastRequest("/user/like_best/cover") != null);

        assertEquals("Marlow", nickname.getText().toString());
        assertEquals("uid=20417", AppServer.lastRequest("/user/like_best/list").query);
        // Both header counts follow from the two books: played_count with 1 and 2, and
        // favorite_book_top_count with 2.
        assertEquals(app.getString(R.string.played_count, 1, 2), ((TextView) activity.findViewById(R.id.tvplayed)).getText().toString());
        assertEquals(app.getString(R.string.favorite_book_top_count, 2), ((TextView) activity.findViewById(R.id.tv_favorite_title)).getText().toString());

        // Row 0 is a played book: it shows its recommendation text and the have_played label.
        View played = Rows.bind(books, 0);
        assertEquals("Night Train", text(played, R.id.tvGameName));
        assertEquals("A classic", text(played, R.id.tv_show_recommend));
        assertEquals(app.getString(R.string.have_played), text(played, R.id.tvtxt));
        // Row 1 is a wanted book: its tv_show_hind hint is visible and its label is
        // have_want_play.
        View wanted = Rows.bind(books, 1);
        assertEquals("Lighthouse", text(wanted, R.id.tvGameName));
        assertEquals(View.VISIBLE, wanted.findViewById(R.id.tv_show_hind).getVisibility());
        assertEquals(app.getString(R.string.have_want_play), text(wanted, R.id.tvtxt));
    }

    @Test
    public void theSharePanelListsItsPlatforms() throws Exception {
        // The empty club id is set before the activity is built, so the panel is drawn for an
        // account in no club.
        UserPreferences.getInstance().setClubId("");
        AddOrShowFavoritePlayActivity activity = Robolectric.buildActivity(AddOrShowFavoritePlayActivity.class,
                AddOrShowFavoritePlayActivity.Companion.createIntent(app, "20417")).setup().get();
        // pointTheApp is called again here for the server it returns; its answers are awaited so
        // every load of the page has settled before the tap.
        MainLooper.awaitAnswered(AppServer.pointTheApp());

        // iv_right opens the share panel as a popup window; idling the main looper lets it show.
        activity.findViewById(R.id.iv_right).performClick();
        MainLooper.idle();

        // The panel is read from the latest popup window that Robolectric recorded for the
        // application.
        RecyclerView platforms = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rvPlatforms);
        // WeChat, QQ and friends: the account is in no club
        assertEquals(3, platforms.getAdapter().getItemCount());
    }

    /**
     * Text of the TextView with the given id inside a bound row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
