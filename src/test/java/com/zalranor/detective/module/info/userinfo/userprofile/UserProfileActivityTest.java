/*
 * Opens the profile screen for several accounts against the stub server and checks what is shown
 * and what is requested. The server handle kept from setup gives access to every request it has
 * seen. That log also holds other tests' requests, so checks either take the last matching request
 * or count from a size taken before the screen opens. awaitText idles the main looper and polls a
 * text view until it shows the expected text.
 */
package com.zalranor.detective.module.info.userinfo.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.module.info.userinfo.userprofile.comment.CommentFragment;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The profile screen as every caller opens it (createIntent with the account): it asks the server for
 * that user and shows the reply; the own profile asks without a uid; a system account is refused.
 * The screen is brought up to resumed without a layout pass: the pass makes its pager add the album
 * page, whose adapter loads assets/fonts/album_date.ttf, and the project has no assets yet.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set anew before each test from pointTheApp's return value.
     */
    private StubServer server;

    /**
     * Runs before each test, so each one starts logged in as user "1" with the app pointed at the
     * stub server.
     */
    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @After
    public void letTheProfilesLoadsEnd() throws Exception {
        // a load still under way would answer into the next test's start
        MainLooper.awaitAnswered(server);
    }

    @Test
    public void otherUsersProfileShowsTheServersUser() throws Exception {
        // Calling create, start, postCreate and resume one by one stops short of setup(), which
        // would also call visible() on the activity.
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(app, "20417")).create().start().postCreate(null).resume().get();
        TextView name = activity.findViewById(R.id.tv_user_name);
        // Marlow is the served name; once it shows, the user-info reply has been applied.
        awaitText(name, "Marlow");

        // Another user's profile puts that user's uid in the query.
        assertEquals("uid=20417", lastUserInfoRequest().query);
        assertEquals("12", ((TextView) activity.findViewById(R.id.tvBeiFollowNum)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvFollowNum)).getText().toString());
        // tv_user_id shows the account that was passed to createIntent.
        assertEquals("20417", ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());
    }

    @Test
    public void openingAProfileAsksForItsSettingsAndUnfollowsNobody() throws Exception {
        // The log size is taken first, so only requests made after this point are examined.
        int before = server.getRequests().size();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(app, "20417")).create().start().postCreate(null).resume().get();
        awaitText(activity.findViewById(R.id.tv_user_name), "Marlow");
        // the settings come by their own request, which may follow the profile's
        MainLooper.await(() -> server.getRequests().stream().skip(before)
                .anyMatch(each -> each.path.equals("/user/setting") && "uids=20417".equals(each.query)));

        // The log is read once and sliced from the earlier size; any DELETE to /user/friend in
        // that slice fails the test.
        java.util.List<StubServer.Request> requests = server.getRequests();
        for (StubServer.Request each : requests.subList(before, requests.size())) {
            assertFalse("unfollowed", each.path.equals("/user/friend") && each.method.equals("DELETE"));
        }
    }

    @Test
    public void confirmingDeleteFriendSendsTheDeleteAndShowsFollow() throws Exception {
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(app, "20417")).create().start().postCreate(null).resume().get();
        // The right button shows private_chat for the served friends state, so this wait makes
        // sure that state has loaded before the menu is used.
        TextView right = activity.findViewById(R.id.tv_user_right_btn);
        awaitText(right, activity.getString(R.string.private_chat)); // the follow state's reply: friends
        // iv_right opens a dialog offering delete, whose click opens a confirm dialog; each click
        // first waits for its dialog to appear.
        activity.findViewById(R.id.iv_right).performClick();
        MainLooper.awaitDialog(R.id.tv_delete).findViewById(R.id.tv_delete).performClick();
        MainLooper.awaitDialog(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        // After the delete, the right button turns back to follow.
        awaitText(right, activity.getString(R.string.follow));

        // The last DELETE to /user/friend in the log is kept; if none was sent, delete stays null
        // and the body check throws.
        StubServer.Request delete = null;
        for (StubServer.Request each : server.getRequests()) {
            if (each.path.equals("/user/friend") && each.method.equals("DELETE")) delete = each;
        }
        // The uid is matched as a JSON string inside the body.
        assertTrue(delete.body.contains("\"uid\":\"20417\""));
        MainLooper.awaitAnswered(server);
        activity.finish();
    }

    @Test
    public void dynamicTabLoadsItsListOnceWhenShown() throws Exception {
        // Unlike the other tests, this one uses setup(), so the activity is also made visible.
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(app, "20417")).setup().get();
        awaitText(activity.findViewById(R.id.tv_user_name), "Marlow");
        ViewPager pager = activity.findViewById(R.id.vp_userprofile_fragment);
        pager.setCurrentItem(1, false); // the dynamic-state tab: the page is made visible
        // Idling the main looper runs the page switch and the work it posts.
        shadowOf(Looper.getMainLooper()).idle();

        // The last CommentFragment among the manager's fragments is taken as the dynamic page.
        CommentFragment dynamics = null;
        for (Fragment each : activity.getSupportFragmentManager().getFragments()) {
            if (each instanceof CommentFragment) dynamics = (CommentFragment) each;
        }
        RecyclerView list = dynamics.requireView().findViewById(R.id.rv_comments);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
    }

    @Test
    public void ownProfileAsksWithoutUid() throws Exception {
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(app, "1")).create().start().postCreate(null).resume().get();
        awaitText(activity.findViewById(R.id.tv_user_name), "Marlow");

        // Asking for the logged-in user's own account, "1", sends no query at all, so query is
        // null rather than empty.
        assertNull(lastUserInfoRequest().query);
    }

    @Test
    public void systemAccountIsRefused() {
        // Only create() is run: the account is refused during creation.
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(app, "1001")).create().get();

        // isFinishing becomes true once finish() has been called on the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * Walks the whole log and keeps the last /user/info request, or null if there is none.
     */
    private StubServer.Request lastUserInfoRequest() {
        StubServer.Request request = null;
        for (StubServer.Request each : server.getRequests()) {
            if (each.path.equals("/user/info")) {
                request = each; // the server is shared, so other tests' requests may come after it
            }
        }
        return request;
    }

    /**
     * Makes up to 100 rounds of idling and a 50 ms sleep, about five seconds at most; if the text
     * never matches, the final assertEquals fails with both values.
     */
    private void awaitText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Idling first runs main-thread work already posted, such as an applied reply, before
            // the text is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (text.equals(view.getText().toString())) {
                return;
            }
            Thread.sleep(50);
        }
        assertEquals(text, view.getText().toString());
    }
}
