/*
 * Opens the user's own relation list and checks its two pages. The own list shows the server's
 * relations and then one more row for the top fan as guard, with only the priority relation
 * carrying a badge. The applicable tab lists friends, and its apply button opens that friend's
 * relation detail. The ViewPager creates its fragments asynchronously, so the helpers find them in
 * the fragment manager and return null until they exist, and each test polls on them before
 * reading any views.
 */
package com.zalranor.detective.module.info.relation;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.Rows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.relation.relationdetail.RelationDetailActivity;
import com.zalranor.detective.module.info.relation.relationlist.RelationListActivity;
import com.zalranor.detective.module.info.relation.relationlist.applicablerelations.ApplicableRelationsFragment;
import com.zalranor.detective.module.info.relation.relationlist.relationlist.RelationListFragment;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's own relations (opened from the user centre): the server's rows, then the top fan as guard. */
@RunWith(RobolectricTestRunner.class)
public class RelationListTest {

    @Test
    public void ownListShowsRelationsThenTheGuard() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // Launcher2 gets the user id "1", the same id the preferences hold, so this list is the
        // user's own one.
        RelationListActivity screen = Robolectric.buildActivity(RelationListActivity.class,
                RelationListActivity.Launcher2.createIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
        // The fragment's view stays null until it is attached, so the wait must come before
        // findViewById.
        await(() -> ownList(screen) != null);
        RecyclerView rows = ownList(screen).findViewById(R.id.rvRelations);
        // Two rows: the one relation from the server plus the guard row that is added after it.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Waits for both rows to be laid out as children, because getChildAt below reads laid-out
        // views, not rows bound with Rows.bind.
        await(() -> rows.getChildCount() == 2);
        View cp = rows.getChildAt(0);
        assertEquals("Mira", text(cp, R.id.tvRelation));
        assertEquals("CP Lv2", text(cp, R.id.tvRelationLevel));
        // the own list asks for the priority relation, and its row shows the badge
        await(() -> rows.getChildAt(0).findViewById(R.id.tvPriorityShow).getVisibility() == View.VISIBLE);
        // The guard is always the row after the server's relations, at index 1 here.
        View guard = rows.getChildAt(1);
        assertEquals("Hao", text(guard, R.id.tvRelation));
        assertEquals(screen.getString(R.string.guard), text(guard, R.id.tvRelationLevel));
        // The guard row shows the fan's intimacy, 77, somewhere in its text.
        assertTrue(text(guard, R.id.tvRelationIntimacy).contains("77"));
        // Only the priority relation carries the badge, and the guard row never does.
        assertTrue(guard.findViewById(R.id.tvPriorityShow).getVisibility() != View.VISIBLE);
    }

    @Test
    public void applicableTabListsFriendsAndItsApplyOpensTheirRelationDetail() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        RelationListActivity screen = Robolectric.buildActivity(RelationListActivity.class,
                RelationListActivity.Launcher2.createIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
        await(() -> ownList(screen) != null);
        ((ViewPager) screen.findViewById(R.id.vpFragments)).setCurrentItem(1);
        // The applicable page's fragment and its view only appear after the pager has moved to
        // index 1.
        await(() -> applicable(screen) != null && applicable(screen).getView() != null);
        RecyclerView rows = applicable(screen).requireView().findViewById(R.id.rvRelations);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The first load asks for page 0 with 20 rows per page.
        assertEquals("page=0&limit=20", AppServer.lastRequest("/relation/can_build").query);
        String tess = texts(bind(rows, 0));
        assertTrue(tess, tess.contains("[Tess]") && tess.contains("120"));

        // Cast so that the library's child-click listener can be reached and called directly.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        View row = bind(rows, 1);
        // Calls the listener with row 1's apply view and position 1, the same arguments a tap on
        // that button would pass.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, row.findViewById(R.id.ivApply), 1);
        // Row 1 is the friend "u8", so the detail screen it starts carries that id as friendId.
        assertEquals("u8", awaitStarted(RelationDetailActivity.class).getStringExtra("friendId"));
        // the own list's requests end before the next test
        await(() -> ownList(screen).findViewById(R.id.rvRelations) != null
                && ((RecyclerView) ownList(screen).findViewById(R.id.rvRelations)).getAdapter().getItemCount() == 2);
    }

    /**
     * Returns the first ApplicableRelationsFragment in the fragment manager, or null while the
     * pager has not created one.
     */
    private static Fragment applicable(RelationListActivity screen) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof ApplicableRelationsFragment) return page;
        }
        return null;
    }

    /**
     * Returns the own-list fragment's view, which is null both while the fragment is missing and
     * while its view is not yet created.
     */
    private static View ownList(RelationListActivity screen) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof RelationListFragment) return page.getView();
        }
        return null;
    }

    /**
     * The id must belong to a TextView in the row; any other view fails the cast, and a missing id
     * fails with a null view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
