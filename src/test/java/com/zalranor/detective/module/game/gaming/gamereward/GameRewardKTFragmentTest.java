/*
 * Checks what the end-of-game reward sheet shows for a result built in the test. A SceneInfo with
 * page "12", total 40, one item and one entry goes to the sheet before it is shown, and idling the
 * main looper then builds the dialog's view. The header texts are read straight from that view.
 * The rows of the buttons list are checked by creating and binding each one through the adapter,
 * instead of looking for laid-out children.
 */
package com.zalranor.detective.module.game.gaming.gamereward;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's reward sheet at the end of a game: score, exp, buffers held and the buffers for sale. */
@RunWith(RobolectricTestRunner.class)
public class GameRewardKTFragmentTest {

    /**
     * Expected texts are built from the same string resources the sheet uses, so they follow
     * whatever those resources hold.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rewardSheetShowsTheGamesResultAndTheBuffersForSale() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        DetectiveMessages.SceneInfo result = DetectiveMessages.SceneInfo.newBuilder()
                .setPage("12").setTotal(40).setLevel(2)
                .addItems(DetectiveMessages.SceneInfo.Item.newBuilder().setName("Luck").setDescription("+10%"))
                .addEntries(DetectiveMessages.DialogueTypes.newBuilder().setRank(30).setLabel("Double exp"))
                .build();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as the game table shows it for the player's own result
        GameRewardKTFragment sheet = GameRewardKTFragment.Companion.newInstance("r1");
        // The result is handed over before show, so it is already in place when the dialog builds
        // its view during the idle below.
        sheet.setGameResult(result);
        sheet.show(host.getSupportFragmentManager(), "GameRewardKTFragment");
        // show only commits the fragment transaction; idling the main looper runs it, and
        // requireView works only after that.
        MainLooper.idle();

        View view = sheet.requireView();
        // The score reads as the score_empty prefix followed by the page value as given ("12"),
        // and exp as the exp_empty prefix, a plus sign and the total (40 gives "+40").
        assertEquals(app.getString(R.string.score_empty) + "12", text(view, R.id.tvScore));
        assertEquals(app.getString(R.string.exp_empty) + "+40", text(view, R.id.tvExp));
        // One item renders as name, colon, space, description: "Luck" and "+10%" give "Luck:
        // +10%". With exp present, the no-exp reason stays GONE.
        assertEquals("Luck: +10%", text(view, R.id.tvBufferList));
        assertEquals(View.GONE, view.findViewById(R.id.tvNoExpReason).getVisibility());

        RecyclerView buttons = view.findViewById(R.id.rvButtons);
        assertEquals(2, buttons.getAdapter().getItemCount()); // the buffer, then the dismissing footer
        // An entry row joins rank and label with four spaces: 30 and "Double exp" give "30
        // Double exp".
        assertEquals("30    Double exp", text(row(buttons, 0), R.id.tvBtnText));
        assertEquals(app.getString(R.string.has_known), text(row(buttons, 1), R.id.tvBtnText));
    }

    private static String text(View view, int id) {
        // Assumes the id names a TextView in the given view; if findViewById finds nothing, the
        // getText call throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row at position, bound as the list binds it when laid out. */
    private static View row(RecyclerView list, int position) {
        // The raw cast lets the helper call createViewHolder and bindViewHolder with whatever
        // holder type the adapter uses.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) list.getAdapter();
        // The view type is asked for each position, so a footer row gets its own layout when its
        // type differs from the buffer rows.
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return row.itemView;
    }
}
