/*
 * Starts the follow-list activity and reaches into its fragments: a followers fragment hosts a
 * pager of list fragments of different types and a search fragment added on demand. The first test
 * moves the pager to the second page, waits for three users and binds a row by hand; the second
 * swaps in a search source that makes an earlier query answer late and checks that the later
 * query's result stays. The following helper returns null until the pager has added the type-2
 * list.
 */
package com.zalranor.detective.module.info.followlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.module.info.followlist.followers.FollowersFragment;
import com.zalranor.detective.module.info.followlist.followers.followlist.FollowListFragment;
import com.zalranor.detective.module.info.followlist.followers.search.SearchFollowFragment;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The follow lists, opened as the home page's information tab opens them: the following tab shows the server's users. */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void followingTabShowsTheFollowedUsers() throws Exception {
        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class,
                FollowListActivity.Companion.createIntent(app)).setup().get();
        MainLooper.await(() -> following(activity) != null);
        // The following list is the second tab; its page loads when shown.
        ((ViewPager) following(activity).requireParentFragment().requireView().findViewById(R.id.vpFragments)).setCurrentItem(1);
        // Setting the item creates the page's view and adapter later on the main looper, so the
        // wait checks both.
        MainLooper.await(() -> following(activity).getView() != null
                && ((RecyclerView) following(activity).requireView().findViewById(R.id.rvFollows)).getAdapter() != null);
        RecyclerView list = following(activity).requireView().findViewById(R.id.rvFollows);
        assertNotNull(list.getLayoutManager());
        BaseQuickAdapter<?, ?> users = (BaseQuickAdapter<?, ?>) list.getAdapter();
        MainLooper.await(() -> users.getData().size() == 3);

        // The row is created and bound directly instead of through layout; getHeaderLayoutCount
        // offsets the position so the first data item is bound even when the adapter has headers.
        RecyclerView.ViewHolder row = users.createViewHolder(list, users.getItemViewType(users.getHeaderLayoutCount()));
        ((RecyclerView.Adapter) users).bindViewHolder(row, users.getHeaderLayoutCount());
        assertEquals("Marlow", ((TextView) row.itemView.findViewById(R.id.tvNickname)).getText().toString());
    }

    @Test
    public void aSlowEarlierSearchDoesNotReplaceTheLaterResults() throws Exception {
        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class,
                FollowListActivity.Companion.createIntent(app)).setup().get();
        MainLooper.await(() -> following(activity) != null);
        FollowersFragment followers = (FollowersFragment) following(activity).requireParentFragment();
        followers.requireView().findViewById(R.id.tvSearch).performClick();
        // The click adds the search fragment under the tag newInstance, and it is looked up by
        // that tag.
        MainLooper.await(() -> followers.getChildFragmentManager().findFragmentByTag("newInstance") != null);
        SearchFollowFragment search = (SearchFollowFragment) followers.getChildFragmentManager().findFragmentByTag("newInstance");
        // "M" answers only once "Ma" has been shown
        CountDownLatch maShown = new CountDownLatch(1);
        // For M the source blocks on the latch for up to five seconds; only type 2 gets a result,
        // named Mira for M and Marlow for any other word.
        search.setSearchSource((word, type) -> {
            ArrayList<FollowListItem> found = new ArrayList<>();
            if (word.equals("M")) {
                try {
                    maShown.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException cancelled) {
                    // the search was cancelled
                }
            }
            if (type == 2) {
                found.add(new FollowListItem(null, 1, 0, word, "", word.equals("M") ? "Mira" : "Marlow"));
            }
            return found;
        });
        EditText field = search.requireView().findViewById(R.id.etSearch);
        RecyclerView results = search.requireView().findViewById(R.id.rvResult);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) results.getAdapter();

        // Typing M and then Ma starts two searches; the M search stays blocked until Ma's single
        // Marlow row is shown.
        field.setText("M");
        field.setText("Ma");
        MainLooper.await(() -> rows.getData().size() == 1);
        // Releasing the latch lets the M search finish; the sleep gives it time to return and idle
        // runs any posted result, so a late M result would replace Marlow with Mira.
        maShown.countDown();
        Thread.sleep(300);
        MainLooper.idle();
        assertEquals("Marlow", ((FollowListItem) rows.getData().get(0)).getNickname());
    }

    /** The list fragment of type 2 (whom the user follows), once the pager has added it. */
    private static FollowListFragment following(FollowListActivity activity) {
        // Only FollowersFragment children are searched, one level deep, and the first type-2 list
        // found is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FollowersFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof FollowListFragment && child.getArguments().getInt("type") == 2) {
                        return (FollowListFragment) child;
                    }
                }
            }
        }
        return null;
    }
}
