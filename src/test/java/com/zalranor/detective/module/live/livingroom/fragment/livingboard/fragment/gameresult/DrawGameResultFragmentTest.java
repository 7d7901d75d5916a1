package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.gameresult;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.DrawResultPlayerBean;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The board game's end, shown as the board room shows it (newInstance with the ranked players): the
 * panel is revealed with each player's score, and a follow button only for those not followed.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawGameResultFragmentTest {

    @Test
    public void endRevealsTheRankedPlayersWithTheirFollowStates() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setUserId("1");
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<DrawResultPlayerBean> players = new ArrayList<>();
        players.add(new DrawResultPlayerBean("u1", "Mira", "", 2, 12, false));
        players.add(new DrawResultPlayerBean("u2", "Tobin", "", 1, 5, false));
        DrawGameResultFragment end = DrawGameResultFragment.Companion.newInstance(players);
        end.show(room.getSupportFragmentManager(), "DrawGameResultFragment");

        await(() -> end.getDialog() != null
                && ((RecyclerView) end.getDialog().findViewById(R.id.rvPlayers)).getAdapter().getItemCount() == 2);
        Dialog dialog = end.getDialog();
        await(() -> dialog.findViewById(R.id.flGameResult).getVisibility() == View.VISIBLE);
        RecyclerView list = dialog.findViewById(R.id.rvPlayers);
        // rows take their rank icon from their place in the list, so the list lays them out itself
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        View first = list.getChildAt(0);
        assertEquals("Mira", ((TextView) first.findViewById(R.id.tvPlayerName)).getText().toString());
        assertEquals(String.format(room.getString(R.string.draw_score), 12), ((TextView) first.findViewById(R.id.tvScore)).getText().toString());
        // the stand-in says u1 is followed, u2 not
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tvAddFriend).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tvAddFriend).getVisibility());
        end.dismiss();
    }
}
