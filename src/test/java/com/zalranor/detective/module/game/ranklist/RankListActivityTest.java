/*
 * Drives RankListActivity against the test HTTP server and checks the charm rank, the first list
 * of the first page with cate 2: the header row at position 0 holds the top three players and the
 * adapter's data holds the rest. A tap on a row must open a player profile. Each test logs in as
 * user 1 in setUp. openCharmRank then builds the activity, uses find to walk the nested fragment
 * managers until the charm fragment has a view, and waits through awaitClock until its adapter
 * holds its one data item. awaitClock advances the main looper's clock as well as real time,
 * because the pagers start loading only once their pages are laid out.
 */
package com.zalranor.detective.module.game.ranklist;

import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.model.source.bean.RankListBean;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.game.ranklist.commonrank.RankListFragment;
import com.zalranor.detective.module.home.HomeTabsLayoutTest;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The rank lists, as the game lobby opens them: the first list is the charm rank, its top three in the header. */
@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every activity built below talks to the test server and sees a
     * logged-in user with id 1.
     */
    @Before
    public void setUp() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void theCharmRankShowsTheTopThreeAboveTheRestAndOpensAPlayer() throws Exception {
        RankListFragment charm = openCharmRank();
        RecyclerView list = charm.requireView().findViewById(R.id.rv_main_rank_list);
        // The cast to BaseQuickAdapter gives access to its data and to its child-click listener,
        // which the test fires directly.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();

        // Position 0 is the header, so one bound row must carry all three top names; the row text
        // is also the failure message, so a failed check shows what was bound.
        String top = Rows.texts(Rows.bind(list, 0));
        assertTrue(top, top.contains("[Ava]") && top.contains("[Ben]") && top.contains("[Cleo]"));
        // Position 1 is the first data row after the header, so the fourth-ranked player appears
        // there.
        String fourth = Rows.texts(Rows.bind(list, 1));
        assertTrue(fourth, fourth.contains("[Dana]"));
        // The request must carry cate=2, the same value find matches in the fragment's arguments.
        assertTrue(AppServer.lastRequest("/charm/rank").query.contains("cate=2"));
        HomeTabsLayoutTest.layOut(charm.requireActivity());
        // After a real layout pass, the list's top must lie above 1170px, half of 2340, so the
        // header does not push the list below the middle.
        assertTrue(HomeTabsLayoutTest.shown(list).top < 2340 / 2);

        // Position 0 here is the adapter's first data item, and the profile that starts must carry
        // account 14 as its extra.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, list, 0);
        assertEquals("14", awaitStarted(UserProfileActivity.class).getStringExtra("account"));
    }

    @Test
    public void aReloadWithOnlyTheTopThreeDropsTheEarlierRowsBelowThem() throws Exception {
        RankListFragment charm = openCharmRank();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) charm.requireView().findViewById(R.id.rv_main_rank_list)).getAdapter();

        // as a refresh after a profile brings back a list of one player
        charm.showRankList(new ArrayList<>(Collections.singletonList((RankListBean) adapter.getData().get(0))));
        // A one-player list is all header, so the adapter's data must drop from one item to none;
        // if the earlier row were kept, the size would stay 1.
        assertEquals(0, adapter.getData().size());
    }

    /** Opens the rank lists as the lobby does; the charm rank, once its first load is in. */
    private RankListFragment openCharmRank() throws Exception {
        // createDefaultIntent opens the screen the way the lobby does, and setup() takes the
        // activity through create, start and resume.
        RankListActivity activity = Robolectric.buildActivity(RankListActivity.class, RankListActivity.createDefaultIntent(app)).setup().get();
        // A one-element array lets the lambda below store the fragment it finds, since a lambda
        // can only capture effectively final locals.
        RankListFragment[] charm = new RankListFragment[1];
        awaitClock(() -> (charm[0] = find(activity.getSupportFragmentManager())) != null);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) charm[0].requireView().findViewById(R.id.rv_main_rank_list)).getAdapter();
        // The first load counts as done once the adapter holds exactly one data item, the entry
        // below the top three.
        awaitClock(() -> adapter.getData().size() == 1);
        return charm[0];
    }

    /** The first list of the first rank page (the charm rank, cate 2), once its view is up. */
    private static RankListFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // Fragments are matched by their page and cate arguments rather than by position,
            // because the pagers hold several RankListFragment instances. One without a view is
            // skipped, so callers can use requireView without it throwing.
            if (fragment instanceof RankListFragment && fragment.getView() != null
                    && fragment.getArguments().getInt("page") == 1 && fragment.getArguments().getInt("cate") == 2) {
                return (RankListFragment) fragment;
            }
            // The search goes depth-first into child managers, and only for added fragments,
            // because getChildFragmentManager throws on a fragment that is not attached.
            if (fragment.isAdded()) {
                RankListFragment inner = find(fragment.getChildFragmentManager());
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** The looper's clock moves too: the pagers lay their pages out, which starts their loading. */
    private static void awaitClock(BooleanSupplier condition) throws InterruptedException {
        // The loop runs up to 200 rounds of 50 ms, about 10 seconds, before it fails with an
        // AssertionError.
        for (int i = 0; i < 200; i++) {
            // idleFor moves the paused looper's clock 50 ms and runs the tasks that fall due, so
            // delayed posts fire; the real sleep lets work on other threads deliver its results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
