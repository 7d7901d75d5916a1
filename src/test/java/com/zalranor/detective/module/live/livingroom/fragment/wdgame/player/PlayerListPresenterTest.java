package com.zalranor.detective.module.live.livingroom.fragment.wdgame.player;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.WdPlayerStatusResponse;
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.WDPlayerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerListPresenterTest {

    @Test
    public void theUpdateThatMarksTheUsersOwnVoteDoneRedrawsEveryRowsVotes() {
        WDPlayerAdapter adapter = new WDPlayerAdapter(new DisposableHolder(), "u3", RuntimeEnvironment.getApplication(), new ArrayList<>());
        PlayerListPresenter players = new PlayerListPresenter("u3", adapter);
        players.resetPlayers(7, 0);
        // u3 sits on the first of the eight seats
        BroadcastersResponse u3 = new Gson().fromJson(
                "{\"idx\": 0, \"user\": {\"id\": \"u3\", \"nickname\": \"Ansel\", \"avatar\": \"\"}}", BroadcastersResponse.class);
        players.bindPlayer(adapter.getItem(0), u3);
        players.currentPlayer = u3;
        List<Integer> voteRedraws = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (Integer.valueOf(5).equals(payload)) voteRedraws.add(positionStart);
            }
        });

        // the vote (phase 3) in which u3's own vote is done: every row redraws its votes at once
        players.updatePlayers(Collections.singletonList(
                new WdPlayerStatusResponse(0, Collections.emptyList(), true, false, true, false, 1, 0, null)), 3, -1);
        assertEquals(8, voteRedraws.size());
    }
}
