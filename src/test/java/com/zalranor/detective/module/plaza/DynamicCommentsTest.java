/*
 * Opens a post's detail page, post 201, from its intent and works its comment and like tabs
 * against the stub server. The long-press test sends a touch down, advances the main looper's
 * clock by a second, sends the release, then checks that no reply fragment opened and that a
 * choice dialog appeared. The like test switches the pager to its second page and taps an avatar.
 * Helper lookups walk the activity's fragments and return null until a fragment and its view
 * exist, so await can poll them safely.
 */
package com.zalranor.detective.module.plaza;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitDialog;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.plaza.dynamiccomment.DynamicCommentFragment;
import com.zalranor.detective.module.plaza.dynamicdetail.DynamicDetailsActivity;
import com.zalranor.detective.module.plaza.dynamiclike.DynamicLikeFragment;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The comments under a post, on the post's detail page. */
@RunWith(RobolectricTestRunner.class)
public class DynamicCommentsTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("u1");
    }

    @Test
    public void aLongPressOnACommentOffersItsMenuWithoutOpeningTheReplies() throws Exception {
        DynamicDetailsActivity post = Robolectric.buildActivity(DynamicDetailsActivity.class,
                DynamicDetailsActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), 201, 0)).setup().get();
        // GET /news/201/reply: one comment, by Tao, below the list's header
        await(() -> comments(post) != null && comments(post).findViewHolderForAdapterPosition(1) != null);
        View row = comments(post).findViewHolderForAdapterPosition(1).itemView;
        assertTrue(Rows.texts(row).contains("[Save me a seat next time]"));

        long down = SystemClock.uptimeMillis();
        // A touch down inside the row at (5, 5); the release below uses the same down time and
        // spot.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper's clock by one second lets the long-press timeout fire before
        // the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();

        // A null fragment means the long press did not also open the reply list.
        assertNull(commentList(post).getChildFragmentManager().findFragmentByTag("DynamicCommentReplyFragment"));
        // another's comment: the menu offers its report
        RecyclerView choices = awaitDialog(R.id.rv_choices).findViewById(R.id.rv_choices);
        // The comment is another user's, so the menu has one choice.
        assertEquals(1, choices.getAdapter().getItemCount());
    }

    @Test
    public void anAvatarInTheLikeListOpensThatUsersProfile() throws Exception {
        DynamicDetailsActivity post = Robolectric.buildActivity(DynamicDetailsActivity.class,
                DynamicDetailsActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), 201, 0)).setup().get();
        // the like tab loads its list once shown. GET /news/201/like: one like, by Tao (id 5)
        ((ViewPager) post.findViewById(R.id.vpFragments)).setCurrentItem(1);
        await(() -> likes(post) != null && likes(post).findViewHolderForAdapterPosition(0) != null);
        likes(post).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_header).performClick();
        // The profile is opened with the liker's id, 5, as its "account" extra.
        assertEquals("5", awaitStarted(UserProfileActivity.class).getStringExtra("account"));
    }

    /**
     * Returns null until the like fragment exists and has created its view.
     */
    private static RecyclerView likes(DynamicDetailsActivity post) {
        for (Fragment fragment : post.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DynamicLikeFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /**
     * The first comment fragment the activity's manager holds, or null.
     */
    private static DynamicCommentFragment commentList(DynamicDetailsActivity post) {
        for (Fragment fragment : post.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DynamicCommentFragment) return (DynamicCommentFragment) fragment;
        }
        return null;
    }

    private static RecyclerView comments(DynamicDetailsActivity post) {
        DynamicCommentFragment list = commentList(post);
        // Null when the fragment or its view is missing, so await conditions can poll without
        // failing.
        return list == null || list.getView() == null ? null : list.getView().findViewById(R.id.recyclerViewComment);
    }
}
