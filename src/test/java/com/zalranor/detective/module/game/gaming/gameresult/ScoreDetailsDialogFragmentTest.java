/*
 * Shows ScoreDetailsDialogFragment with an extra-point entry given before a mainline entry and
 * checks that the list puts the mainline entry first. It then binds each row to check which text
 * view shows each field and how scores are signed. The dialog is shown through the activity's
 * fragment manager, and the main looper is idled so that its view exists before it is read.
 */
package com.zalranor.detective.module.game.gaming.gameresult;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.Mainline;
import com.zalranor.detective.model.source.response.ScoreDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The score details a game result opens: mainline answers first, then the extra points. */
@RunWith(RobolectricTestRunner.class)
public class ScoreDetailsDialogFragmentTest {

    @Test
    public void detailsListMainlineAnswersBeforeExtraPoints() {
        ArrayList<ScoreDetail> details = new ArrayList<>();
        // A null Mainline marks an extra-point entry: reason and score only.
        details.add(new ScoreDetail(null, "Found the key", 5));
        // Going by the assertions below, the first string shows in tv_right_answers and the last
        // in tv_exp_count.
        details.add(new ScoreDetail(new Mainline("Butler", 0, "Cook"), "Who is the killer", -3));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as GameResultFragment shows it
        ScoreDetailsDialogFragment dialog = ScoreDetailsDialogFragment.newInstance(details);
        dialog.show(host.getSupportFragmentManager(), "ScoreDetailsDialogFragment");
        // DialogFragment.show commits its transaction without running it, so the looper has to run
        // it before getView returns a view.
        MainLooper.idle();

        RecyclerView list = dialog.getView().findViewById(R.id.rv_game_details);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(2, rows.getData().size());
        // Added second but listed first: mainline entries come before extra points.
        assertEquals("Who is the killer", ((ScoreDetail) rows.getData().get(0)).getReason());

        View mainline = row(list, 0);
        assertEquals("Cook", text(mainline, R.id.tv_exp_count));
        assertEquals("Butler", text(mainline, R.id.tv_right_answers));
        // A negative score keeps its own minus sign: -3 shows as "-3".
        assertEquals("-3", text(mainline, R.id.tv_sum_score));
        View extra = row(list, 1);
        assertEquals("Found the key", text(extra, R.id.tvExtraName));
        // A positive score gains a plus sign: 5 shows as "+5".
        assertEquals("+5", text(extra, R.id.tvExtraScore));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row at position, bound as the list binds it when laid out. */
    private static View row(RecyclerView list, int position) {
        // Builds and binds a holder for the position directly, as in the clue board test, so rows
        // can be read without a layout pass.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) list.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return row.itemView;
    }
}
