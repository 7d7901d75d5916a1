/*
 * Drives the live room's lottery screens in a bare Robolectric activity with the app pointed at
 * AppServer. Two tests build a SignalLotteryBean, show LotteryResultFragment through showResult,
 * and check the rolling lists and what the fragment reports. The third opens
 * LotteryOptionFragment, picks options and checks the request it sends. The callback built in
 * showResult hands the bean to the fragment and copies the reported duration and tips into this
 * test's fields, so those fields carry the fragment's result back to the asserts.
 */
package com.zalranor.detective.module.live.livingroom.fragment.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryoption.LotteryOptionFragment;
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback;
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    /**
     * Duration passed to onLotteryResult. JUnit makes a fresh instance for each test, so it starts
     * at 0 every time.
     */
    private int duration;
    /**
     * Text passed to onLotteryResult. It stays null when the fragment never reports, which the
     * no-winner test relies on.
     */
    private String tips;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
    }

    @Test
    public void rollsEachPrizeSlotToItsWinnerAndReportsThem() {
        LiveUserResponse mira = user("u1", "Mira");
        LiveUserResponse tobin = user("u2", "Tobin");
        // two prizes drawn among two candidates
        SignalLotteryBean bean = new SignalLotteryBean(9, 1, 2, "u2,u1", 0L, 2, Arrays.asList(mira, tobin));
        LotteryResultFragment fragment = showResult(bean);

        RecyclerView first = fragment.requireView().findViewById(R.id.rvLotteryOne);
        RecyclerView second = fragment.requireView().findViewById(R.id.rvLotteryTwo);
        // candidates are repeated up to at least 20 rows, the winner last, so the roll stops on them
        int rows = first.getAdapter().getItemCount();
        assertTrue(rows >= 20);
        // Both slots are padded to the same number of rows.
        assertEquals(rows, second.getAdapter().getItemCount());
        // The last row is read by binding a new holder, so it need not be laid out on screen.
        assertEquals("Tobin", nickname(first, rows - 1));
        assertEquals("Mira", nickname(second, rows - 1));
        // the second slot rolls 500 ms longer; the result comes 500 ms after the last slot stops
        assertEquals(4000, duration);
        // tips doubles as the failure message, so a mismatch prints the whole text. Names follow
        // slot order, joined by a full-width comma.
        assertTrue(tips, tips.endsWith("Tobin，Mira"));
    }

    @Test
    public void aDrawWithNoWinnersShowsNoSlotAndReportsNoResult() {
        // one prize drawn among two candidates, and nobody won it
        SignalLotteryBean bean = new SignalLotteryBean(9, 1, 1, "", 0L, 2,
                Arrays.asList(user("u1", "Mira"), user("u2", "Tobin")));
        LotteryResultFragment fragment = showResult(bean);

        // An empty winner string hides the first slot's whole group.
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.gOne).getVisibility());
        // Null shows onLotteryResult was never called.
        assertNull(tips);
    }

    @Test
    public void optionsDialogStartsTheLotteryWithTheChosenRangeAndWinners() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the room's setting panel opens it with the room id
        LotteryOptionFragment fragment = LotteryOptionFragment.Companion.newInstance("room7");
        // showNow commits at once, so the view can be found on the next lines.
        fragment.showNow(host.getSupportFragmentManager(), "lottery");
        ((RadioButton) fragment.requireView().findViewById(R.id.rbOnMic)).setChecked(true);
        ((RadioButton) fragment.requireView().findViewById(R.id.rb3)).setChecked(true);

        // Starting the lottery sends the request and dismisses the dialog. The request is read
        // only after the wait below.
        fragment.requireView().findViewById(R.id.tvStartLottery).performClick();
        MainLooper.await(() -> !fragment.isAdded());

        // on-mic users only (scope 0), three winners
        assertEquals("scope=0&cnt=3", AppServer.lastRequest("/interactive/room/room7/lottery").query);
        assertFalse(fragment.isAdded());
    }

    /** The result as the live room shows it, with a callback that hands over the lottery signal. */
    private LotteryResultFragment showResult(SignalLotteryBean bean) {
        // Each call gets its own host, so fragments from different tests never share a manager.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LotteryResultFragment fragment = LotteryResultFragment.Companion.newInstance();
        // The callback is set before the commit, so it is already in place when the fragment's
        // view is created.
        fragment.setCallback(new LotteryCallback() {
            @Override
            public void onLuckyUserClick(LiveUserResponse winner) {
            }

            @Override
            public void onLotteryResult(int d, String t) {
                duration = d;
                tips = t;
            }

            @Override
            public SignalLotteryBean getLotteryBean() {
                return bean;
            }
        });
        // commitNow runs the transaction immediately, so callers can use requireView as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Creates and binds a separate holder for the position, so any row can be read whatever the
     * list has laid out. Raw types let the wildcard adapter take the holder.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String nickname(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvNickname)).getText().toString();
    }

    /**
     * Builds a user with only the id and nickname, the two fields these tests match on.
     */
    private static LiveUserResponse user(String id, String nickname) {
        LiveUserResponse user = new LiveUserResponse();
        user.setId(id);
        user.setNickname(nickname);
        return user;
    }
}
