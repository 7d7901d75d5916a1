package com.zalranor.detective.module.live.livingroom.fragment.livingwolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterListBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfVoteResultResponse;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.WolfStatusResponse;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.live.livingroom.LivingActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivingWolfFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
        // the room binds the game stream service when it starts
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameStreamService.class),
                Robolectric.buildService(GameStreamService.class).get().onBind(null));
    }

    @Test
    public void twelvePlayerRoomSeatsTwelveAndStartsTheTwelvePlayerGame() throws Exception {
        // a mode-10 room opens with the wolf fragment
        LivingWolfFragment fragment = openWolfRoom();

        // the seats come from the room's broadcaster count, the header from its detail
        assertEquals(12, fragment.getWolfAdapter().getItemCount());
        assertEquals("Moonlit Village",
                ((TextView) fragment.requireView().findViewById(R.id.tvRoomName)).getText().toString());

        // mode 10 is the twelve-player game: its start goes to the twelve-player endpoint
        fragment.requireView().findViewById(R.id.tvStart).performClick();
        MainLooper.await(() -> AppServer.lastRequest("/interactive/room/wolf10/werewolf_twelve/start") != null);
    }

    @Test
    public void theVoteResultShowsThePkPlayersOfATieOrTheSeatVotedOut() throws Exception {
        LivingWolfFragment fragment = openWolfRoom();

        // the vote result signal of a twelve-player room: seats 2, 5 and 7 tie
        fragment.onVoteResult(new SignalWolfVoteResultResponse(-1, Arrays.asList(1, 4, 6)), 10);
        assertTrue(fragment.requireView().findViewById(R.id.rvPkUsers).isShown());
        // the result panel closes after its three seconds
        MainLooper.await(() -> !fragment.requireView().findViewById(R.id.rvPkUsers).isShown());

        // seat 5 (idx 4) voted out: the text and the seat say the same seat
        fragment.onVoteResult(new SignalWolfVoteResultResponse(4, null), 10);
        assertEquals("Player 5 was voted out", ((TextView) fragment.requireView().findViewById(R.id.tvVoteResult)).getText().toString());
        assertEquals("5", ((TextView) fragment.requireView().findViewById(R.id.tvVoteIndex)).getText().toString());
        MainLooper.await(() -> !fragment.requireView().findViewById(R.id.flVoteOut).isShown());
    }

    @Test
    public void theStatusThatMarksTheUsersOwnVoteDoneRedrawsEverySeatsVotes() throws Exception {
        UserPreferences.getInstance().setUserId("u3");
        LivingWolfFragment fragment = openWolfRoom();
        // u3 sits on the first seat
        fragment.onBroadcasterList(new SignalBroadcasterListBean(Collections.singletonList(new Gson().fromJson(
                "{\"idx\": 0, \"user\": {\"id\": \"u3\", \"nickname\": \"Ansel\", \"avatar\": \"\"}}", BroadcastersResponse.class))));
        List<Integer> voteRedraws = new ArrayList<>();
        fragment.getWolfAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (Integer.valueOf(12).equals(payload)) voteRedraws.add(positionStart);
            }
        });

        // the vote (2004) in which u3's own vote is done: every seat redraws its votes at once
        fragment.showWolfStatus(new Gson().fromJson("{\"id\": \"g1\", \"cd_ms\": 0, \"days\": 1, \"turn_idx\": -1, \"is_pk\": false, "
                + "\"status\": 2004, \"mute\": {\"room\": false, \"turn\": false}, \"skills\": {\"hunter\": {}, \"werewolf\": {}, "
                + "\"guard\": {}, \"witch\": {}, \"seer\": {\"seen\": []}}, \"players\": [{\"alive_status\": 0, \"broadcaster_idx\": 0, "
                + "\"can_vote\": true, \"is_in_vote\": false, \"is_vote_done\": true, \"role\": 1, \"vote_idxes\": []}]}",
                WolfStatusResponse.class));
        assertEquals(12, voteRedraws.size());
    }

    /** Opens the mode-10 room wolf10 and returns its wolf fragment once it is in place. */
    private LivingWolfFragment openWolfRoom() throws Exception {
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class,
                LivingActivity.createIntent(app, "wolf10")).setup().get();
        MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content) != null);
        LivingWolfFragment fragment = (LivingWolfFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content);
        // the room's loads are answered here, so none ends in a later test
        MainLooper.awaitAnswered(AppServer.pointTheApp());
        return fragment;
    }
}
