/*
 * Hosts CaseClueFragment in a bare AppCompatActivity with a clue provider that returns two tabs.
 * It checks that the tab list holds both tabs, that the clue list starts with the first tab's
 * items, and that clicking the second tab swaps in that tab's items. Rows are read by binding view
 * holders directly rather than from laid-out children.
 */
package com.zalranor.detective.module.cases;

import static com.zalranor.detective.MainLooper.idle;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.CaseClue;
import com.zalranor.detective.model.source.response.CaseClueItem;
import com.zalranor.detective.module.cases.casedetail.caseclues.CaseClueFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The clue tab of a case, as the case controller sets it up with its clue provider. */
@RunWith(RobolectricTestRunner.class)
public class CaseCluesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theFirstTabsCluesShowAndAnotherTabShowsItsOwn() throws Exception {
        // Two tabs, Hall with two clues and Study with one; each clue list is a mutable ArrayList
        // rather than the fixed-size list Arrays.asList returns. The second constructor argument
        // is the name the row shows.
        List<CaseClue> tabs = Arrays.asList(
                new CaseClue(new ArrayList<>(Arrays.asList(new CaseClueItem("Left by the door", "Wet umbrella", null),
                        new CaseClueItem("Torn at the hem", "Coat", null))), "Hall"),
                new CaseClue(new ArrayList<>(Arrays.asList(new CaseClueItem("Half burnt", "Letter", null))), "Study"));
        CaseClueFragment page = CaseClueFragment.Companion.createInstance();
        // The provider is set before commitNow, which attaches the fragment and builds its views
        // before it returns.
        page.setClueProvider(() -> tabs);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();

        RecyclerView clueList = page.requireView().findViewById(R.id.rvClues);
        RecyclerView tabList = page.requireView().findViewById(R.id.rvClueTabs);
        BaseQuickAdapter<Object, BaseViewHolder> clues = (BaseQuickAdapter<Object, BaseViewHolder>) clueList.getAdapter();
        BaseQuickAdapter<Object, BaseViewHolder> tabAdapter = (BaseQuickAdapter<Object, BaseViewHolder>) tabList.getAdapter();
        assertEquals(2, tabAdapter.getData().size());
        assertEquals("Wet umbrella", nameAt(clueList, 0));
        assertEquals("Coat", nameAt(clueList, 1));

        // Calls the tab adapter's click listener directly for position 1, as a tap on Study would;
        // afterwards the clue adapter's data holds only Study's single clue.
        tabAdapter.getOnItemClickListener().onItemClick(tabAdapter, tabList, 1);
        assertEquals(1, clues.getData().size());
        assertEquals("Letter", nameAt(clueList, 0));
    }

    /** Binds the row as the list does when it scrolls to it. */
    @SuppressWarnings("unchecked")
    private static String nameAt(RecyclerView list, int position) {
        // createViewHolder and bindViewHolder inflate and bind the row for the position without
        // any layout, so this works whatever size the list has; the name is read from tvClueName.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.tvClueName)).getText().toString();
    }
}
