/*
 * Launches the turtle soup activities from their own intent factories, with the app pointed at
 * AppServer, and checks what their lists show. The tests cover the soup list and a tap into a
 * soup's bottoms, one soup's bottom list, paging through a soup with more than a page of bottoms,
 * and the user's own soups. Each test waits until the adapter's data reaches the count returned
 * for it, then reads rows through the text helper. The paging test calls HomeTabsLayoutTest.layOut
 * before each scroll so the list can reach its end.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.zalranor.detective.module.home.HomeTabsLayoutTest.layOut;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupbottomlist.SoupBottomListActivity;
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.souplist.SoupListActivity;
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.usersoup.UserSoupActivity;
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.souplist.SoupListAdapter;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TurtleSoupListTest {

    /**
     * Context passed to the intent factories.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void soupListShowsTheSoupsAndATapOpensTheirBottoms() throws Exception {
        AppServer.pointTheApp();
        // the live room's turtle soup game opens the list with its room id
        SoupListActivity activity = Robolectric.buildActivity(SoupListActivity.class,
                SoupListActivity.Companion.createIntent(app, "room7")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvSoupList);
        SoupListAdapter adapter = (SoupListAdapter) list.getAdapter();
        // The list loads asynchronously, and two soups come back.
        MainLooper.await(() -> adapter.getData().size() == 2);

        assertNotNull(AppServer.lastRequest("/turtle_soup/list"));
        // Without a layout manager a RecyclerView lays out no rows at all.
        assertNotNull(list.getLayoutManager());
        assertEquals("The Lighthouse", text(list, 0, R.id.tvSoupName));
        assertEquals("Tobin", text(list, 1, R.id.tvAuthor));

        // Tapping the first soup starts the bottom list. Robolectric records the intent instead of
        // launching it.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoupBottomListActivity.class.getName(), next.getComponent().getClassName());
        // The soup's id travels under the noodleId extra.
        assertEquals("n7", next.getStringExtra("noodleId"));
    }

    @Test
    public void bottomListShowsTheSoupsBottoms() throws Exception {
        AppServer.pointTheApp();
        SoupBottomListActivity activity = Robolectric.buildActivity(SoupBottomListActivity.class,
                SoupBottomListActivity.Companion.newIntent(app, "n7")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvSoupBottomList);
        // The bottoms load asynchronously, and one comes back for n7.
        MainLooper.await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);

        assertNotNull(AppServer.lastRequest("/turtle_soup/n7/bottom/list"));
        assertNotNull(list.getLayoutManager());
        assertEquals("The storm", text(list, 0, R.id.tvTitle));
        assertEquals("He kept the ships away on purpose.", text(list, 0, R.id.tvContent));
    }

    @Test
    public void scrollingToTheEndOfTheBottomsLoadsTheNextPagesBelowThem() throws Exception {
        AppServer.pointTheApp();
        // a soup with more bottoms than one page (20) holds
        SoupBottomListActivity activity = Robolectric.buildActivity(SoupBottomListActivity.class,
                SoupBottomListActivity.Companion.newIntent(app, "n8")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvSoupBottomList);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 20 bottoms.
        MainLooper.await(() -> adapter.getData().size() == 20);

        // Each pass lays out, scrolls far past the end to trigger the next load, then waits for 20
        // more rows: page 1 brings the total to 40, page 2 to 60.
        for (int page = 1; page <= 2; page++) {
            layOut(activity);
            list.scrollBy(0, 100000);
            // shown is declared fresh in each pass so the lambda can capture it.
            int shown = 20 * (page + 1);
            MainLooper.await(() -> adapter.getData().size() == shown);
            // The last query asked for the page that matches the loop counter, 20 rows at a time.
            assertEquals("page=" + page + "&limit=20", AppServer.lastRequest("/turtle_soup/n8/bottom/list").query);
        }
        // Later pages are appended below, so the first row is still the first bottom.
        assertEquals("Bottom 1", text(list, 0, R.id.tvTitle));
    }

    @Test
    public void mySoupsListsTheSoupsIWrote() throws Exception {
        AppServer.pointTheApp();
        // the "my soups" deep link opens it
        UserSoupActivity activity = Robolectric.buildActivity(UserSoupActivity.class,
                UserSoupActivity.Companion.createIntent(app)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvUserSoup);
        // The adapter may be set only once loading ends, so null is checked before casting.
        MainLooper.await(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);

        assertNotNull(AppServer.lastRequest("/user/turtle_soup/list"));
        assertEquals("The Empty Boat", text(list, 0, R.id.tvTitle));
        // an approved soup shows its counts
        assertEquals("2", text(list, 0, R.id.tvBottomCount));
    }

    /**
     * Binds a separate holder for the position and reads the text view with the given id, so any
     * row can be read whatever is laid out.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private String text(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
