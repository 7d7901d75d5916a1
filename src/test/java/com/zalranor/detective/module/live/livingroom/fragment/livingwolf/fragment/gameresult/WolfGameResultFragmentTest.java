/*
 * Shows the wolf game's end dialog with the current user id set to 1 and one winner and one loser,
 * then checks the two rows and the follow lookup. The data interface is set after newInstance and
 * before show. The test waits until the dialog exists and its list holds both players, winners
 * first. Follow states come from the app's server, so the test also checks that a follow-status
 * request was made.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.gameresult;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.WolfRoleUser;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.stubserver.AppServer;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The wolf game's end, shown as the wolf room shows it (newInstance with the result, then the
 * winners and losers): the players with their roles, a follow button only for those not followed.
 */
@RunWith(RobolectricTestRunner.class)
public class WolfGameResultFragmentTest {

    @Test
    public void endListsWinnersThenLosersWithTheirFollowStates() throws Exception {
        AppServer.pointTheApp();
        // The current user's id; neither listed player has it.
        UserPreferences.getInstance().setUserId("1");
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<WolfRoleUser> winners = new ArrayList<>();
        winners.add(new WolfRoleUser(0, 1, 3, user("u1", "Mira")));
        List<WolfRoleUser> losers = new ArrayList<>();
        losers.add(new WolfRoleUser(4, 2, 1, user("u2", "Tobin")));
        WolfGameResultFragment end = WolfGameResultFragment.Companion.newInstance(1);
        end.setGameResultData(new WolfGameResultData() {
            @NotNull
            @Override
            public List<WolfRoleUser> getFirstGroup() {
                return winners;
            }

            @NotNull
            @Override
            public List<WolfRoleUser> getSecondGroup() {
                return losers;
            }
        });
        end.show(room.getSupportFragmentManager(), "WolfGameResultFragment");

        // The dialog exists only after show's transaction runs, and its rows only after the data
        // is bound, hence both checks in one wait.
        await(() -> end.getDialog() != null
                && ((RecyclerView) end.getDialog().findViewById(R.id.rvResult)).getAdapter().getItemCount() == 2);
        assertNotNull(AppServer.lastRequest("/follow/follow_status"));
        RecyclerView players = end.getDialog().findViewById(R.id.rvResult);
        View wolf = bind(players, 0);
        assertEquals("Mira", ((TextView) wolf.findViewById(R.id.tvName)).getText().toString());
        assertEquals(room.getString(R.string.wolf_role), ((TextView) wolf.findViewById(R.id.tvRole)).getText().toString());
        // INVISIBLE hides the follow button but keeps its space, so the row's layout matches the
        // loser's row, where the button is shown.
        assertEquals(View.INVISIBLE, wolf.findViewById(R.id.ivAddFriend).getVisibility());
        View villager = bind(players, 1);
        // Tobin's row shows 5 for the 4 his WolfRoleUser was built with.
        assertEquals("5", ((TextView) villager.findViewById(R.id.tvIndex)).getText().toString());
        assertEquals(View.VISIBLE, villager.findViewById(R.id.ivAddFriend).getVisibility());
    }

    /**
     * Only the id and nickname are set; every other field keeps its default.
     */
    private static LiveUserResponse user(String id, String nickname) {
        LiveUserResponse user = new LiveUserResponse();
        user.setId(id);
        user.setNickname(nickname);
        return user;
    }
}
