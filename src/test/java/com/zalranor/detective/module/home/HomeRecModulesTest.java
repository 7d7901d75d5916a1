/*
 * Checks GameFragment's recommended sections inside HomeActivity for logged-in user "1". The first
 * test waits for two sections and reads their titles. It then checks the first section's five
 * books, the query sent to the play book list, the first book's item type and bound description,
 * and the offline section's two books. The second test feeds the first section the same books with
 * one marked played and uses an adapter observer to check that only that position is reported as
 * changed. Each test ends by awaiting AppServer's answers so loads in flight finish.
 */
package com.zalranor.detective.module.home;

import static com.zalranor.detective.MainLooper.awaitAnswered;
import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;
import com.zalranor.detective.module.home.fragments.game.GameFragment;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home page's recommended sections, each filled from its own list. */
@RunWith(RobolectricTestRunner.class)
public class HomeRecModulesTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void eachSectionShowsItsTitleAndItsList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // Picks GameFragment out of home's fragments; if none is there, game stays null and the
        // next line throws a NullPointerException.
        GameFragment game = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameFragment) game = (GameFragment) f;
        }
        ViewGroup sections = game.requireView().findViewById(R.id.llRecContent);
        // Sections are added as replies arrive, so their count is awaited before any child is
        // read.
        await(() -> sections.getChildCount() == 2);
        assertEquals("Picked for you", ((TextView) sections.getChildAt(0).findViewById(R.id.tvRecPlaybook)).getText().toString());
        assertEquals("Played near you", ((TextView) sections.getChildAt(1).findViewById(R.id.tvRecOfflinePlaybook)).getText().toString());

        // the play book section asks for five unplayed books of its tag and shows five, the first as the large card
        BaseQuickAdapter<?, ?> books = adapterIn(sections, 0);
        await(() -> books.getData().size() == 5);
        String query = lastRequest("/playbook/list").query;
        // The query is passed as the failure message, so a mismatch shows the whole query sent.
        assertTrue(query, query.contains("alias=unplay") && query.contains("limit=5") && query.contains("tag=Mystery"));
        // Item type 1 is the type the first book carries, which decides the layout the adapter
        // picks for it.
        assertEquals(1, ((PlaybookFilterResponse.ItemsResponse) books.getData().get(0)).getItemType());
        // The raw cast exposes the plain RecyclerView.Adapter API, so row 0 is created and bound
        // directly without laying out the list.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) books;
        RecyclerView.ViewHolder top = rows.createViewHolder(books.getRecyclerView(), rows.getItemViewType(0));
        rows.bindViewHolder(top, 0);
        assertEquals("A story of Midnight Ferry", ((TextView) top.itemView.findViewById(R.id.tvPlaybookContent)).getText().toString());

        // the offline section lists the offline play books
        BaseQuickAdapter<?, ?> offline = adapterIn(sections, 1);
        await(() -> offline.getData().size() == 2);
        awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void aBookPlayedSinceTheLastLoadIsRedrawn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        GameFragment game = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameFragment) game = (GameFragment) f;
        }
        ViewGroup sections = game.requireView().findViewById(R.id.llRecContent);
        await(() -> sections.getChildCount() == 2);
        BaseQuickAdapter<?, ?> books = adapterIn(sections, 0);
        await(() -> books.getData().size() == 5);
        List<Integer> redrawn = new ArrayList<>();
        // Records the start position of each range change. A full refresh goes to onChanged and is
        // not recorded here, so the check below sees only notifyItemChanged-style calls.
        books.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                redrawn.add(positionStart);
            }
        });

        // the section's list comes again with the same books, the first now played
        Gson gson = new Gson();
        List<PlaybookFilterResponse.ItemsResponse> again = new ArrayList<>();
        // The Gson round trip makes copies with the same content, so the new list shares no
        // objects with the adapter's data, and setPlayed below changes only the copy.
        for (Object book : books.getData()) {
            again.add(gson.fromJson(gson.toJson(book), PlaybookFilterResponse.ItemsResponse.class));
        }
        again.get(0).setPlayed(1);
        // 1 is passed to showPlaybookList as the section's argument, the same list the observed
        // adapter holds.
        game.showPlaybookList(1, again);
        // Exactly one change at position 0; an unchanged book redrawn, or the played one missed,
        // makes the list differ.
        assertEquals(Collections.singletonList(0), redrawn);
        awaitAnswered(AppServer.pointTheApp());
    }

    /**
     * Each section's list has the id rvRecPlaybook, so index picks the section and the id picks
     * its list.
     */
    private static BaseQuickAdapter<?, ?> adapterIn(ViewGroup sections, int index) {
        RecyclerView list = sections.getChildAt(index).findViewById(R.id.rvRecPlaybook);
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }
}
