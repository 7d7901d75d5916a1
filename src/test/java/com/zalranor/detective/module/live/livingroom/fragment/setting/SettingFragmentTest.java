/*
 * Opens two dialogs in a bare activity and checks their grids. SettingFragment's entries come from
 * newInstance plus the switches set before show, and its exit entry reaches the room callback.
 * MoreGameFragment shows the SettingItemBean list it is given and reports the tapped entry's id to
 * its listener. Taps go straight to each adapter's item click listener, and each dialog is
 * expected to dismiss itself after a tap.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.Rows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.R;
import com.zalranor.detective.module.live.livingroom.fragment.setting.moregame.MoreGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The room's setting panel, shown as the room shows it (newInstance, then the room's switches): the
 * entries the switches give, and a tap handing its action to the room.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void panelListsTheRoomsEntriesAndATapHandsItToTheRoom() throws Exception {
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An array slot lets the anonymous listener record that exitRoom ran.
        boolean[] exited = {false};
        SettingFragment panel = SettingFragment.newInstance("room7", 1, "", "", 0, null, null);
        panel.setLiveRoomCallback(new RoomSettingListener() {
            @Override
            public void exitRoom() {
                exited[0] = true;
            }
        });
        // Both switches are set before show, so the grid is built with them. Because a password is
        // set, the password entry offers cancelling it.
        panel.setBaseItemsEnabled(true);
        panel.setPasswordSet(true);
        panel.show(room.getSupportFragmentManager(), "SettingFragment");
        await(panel::isAdded);

        RecyclerView grid = panel.getDialog().findViewById(R.id.rv_settings);
        // room info, background, password, more games, exit
        assertEquals(5, grid.getAdapter().getItemCount());
        // texts returns a row's texts as a bracketed list, so a row with one text reads as [text].
        // Position 2 is the password entry.
        assertEquals("[" + room.getString(R.string.cancel_pwd) + "]", texts(bind(grid, 2)));
        assertEquals("[" + room.getString(R.string.exit_room) + "]", texts(bind(grid, 4)));

        BaseQuickAdapter<?, ?> entries = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // Tapping position 4, the exit entry, must dismiss the panel and call exitRoom.
        entries.getOnItemClickListener().onItemClick(entries, grid, 4);
        await(() -> !panel.isAdded());
        assertTrue(exited[0]);
    }

    @Test
    public void moreGamesListsTheRoomsGamesAndATapPicksOne() throws Exception {
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as the room builds its games (LivingBaseFragment.buildMoreGameItems)
        ArrayList<SettingItemBean> games = new ArrayList<>();
        // The ids given here are passed unchanged to the game listener, as the check for 21 below
        // shows.
        games.add(new SettingItemBean(18, R.drawable.ic_live_room_lottery, room.getString(R.string.lottery)));
        games.add(new SettingItemBean(21, R.drawable.ic_live_room_pk, "PK"));
        int[] picked = {0};
        MoreGameFragment more = MoreGameFragment.Companion.newInstance(games);
        more.setGameSelectListener(id -> {
            picked[0] = id;
            return true;
        });
        more.show(room.getSupportFragmentManager(), "moreGameFragment");
        // show commits later, so the test waits for the dialog itself to exist.
        await(() -> more.getDialog() != null);

        RecyclerView grid = more.getDialog().findViewById(R.id.rvGames);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("[PK]", texts(bind(grid, 1)));
        BaseQuickAdapter<?, ?> entries = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // Tapping position 1 hands its id, 21, to the listener.
        entries.getOnItemClickListener().onItemClick(entries, grid, 1);
        assertEquals(21, picked[0]);
        // The dialog closes after a pick.
        await(() -> !more.isAdded());
    }
}
