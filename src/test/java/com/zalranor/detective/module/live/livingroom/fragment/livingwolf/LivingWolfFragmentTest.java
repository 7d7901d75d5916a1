package com.zalranor.detective.module.live.livingroom.fragment.livingwolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.TextView;

import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfVoteResultResponse;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.live.livingroom.LivingActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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

    /** Opens the mode-10 room wolf10 and returns its wolf fragment once it is in place. */
    private LivingWolfFragment openWolfRoom() throws Exception {
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class,
                LivingActivity.createIntent(app, "wolf10")).setup().get();
        MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content) != null);
        LivingWolfFragment fragment = (LivingWolfFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content);
        MainLooper.idle();
        return fragment;
    }
}
