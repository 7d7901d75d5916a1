/*
 * Opens the place dialog against a StandInGameServer, to check which buttons it builds and how it
 * closes. setUp connects GrpcClient to the server's port and tearDown shuts the channel and the
 * server down, so each test starts on a fresh connection. Replies are registered on the server
 * before the dialog is shown, and the recorded requests are read afterwards. Because the ability
 * buttons arrive from the server, awaitButtons polls the main looper until the expected number of
 * buttons is present.
 */
package com.zalranor.detective.module.game.gaming.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.RoomServiceMethods;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.utils.extract.PlayBookManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceFragmentTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server and its own
     * empty request list.
     */
    private final StandInGameServer server = new StandInGameServer();

    @Before
    public void setUp() throws Exception {
        // The port returned by start is passed to connect, so the client always reaches this
        // test's server.
        GrpcClient.connect("127.0.0.1", server.start(0));
    }

    @After
    public void tearDown() {
        // The channel is closed before the server stops; the next test's setUp connects again.
        GrpcClient.getChannel().shutdownNow();
        server.stop();
    }

    @Test
    public void placeAsksTheServerForItsAbilitiesAndOffersPrivateChat() throws Exception {
        // Registered before show, so the ability list request the dialog sends gets this one-item
        // reply.
        server.reply(RoomServiceMethods.getGetPlaceAbilityListMethod(), DetectiveMessages.AbilityListResponse.newBuilder()
                .addItems(DetectiveMessages.PlayerProfile.newBuilder().setRank("Search the desk")).build());
        PlayBookManager.getInstance().setGameId("game-1");
        // With isPrivateChatEnabled set, the dialog adds a private chat button after the ability
        // buttons.
        DetectiveProto.GameState hall = DetectiveProto.GameState.newBuilder().setName("hall").setSubtitle("Hall")
                .setSummary("A dusty hall").setIsPrivateChatEnabled(true).build();
        List<DetectiveProto.GameState> chats = new ArrayList<>();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlaceFragment fragment = PlaceFragment.newInstance();
        fragment.setPlaceInfo(hall);
        // The callback records only the place it is given, so the test can check which object was
        // passed.
        fragment.setCallback((items, canvas, place, isPrivate) -> chats.add(place));
        fragment.show(activity.getSupportFragmentManager(), "PlaceFragment");

        // Two buttons are expected: the single ability from the reply, then private chat.
        ViewGroup buttons = awaitButtons(fragment, 2);
        // The first recorded request carries the place name "hall" as first and the game id
        // "game-1" as second.
        DetectiveMessages.GetPlaceAbilityListRequest sent = (DetectiveMessages.GetPlaceAbilityListRequest) server.requests.get(0);
        assertEquals("hall", sent.getFirst());
        assertEquals("game-1", sent.getSecond());
        assertEquals("Search the desk", ((Button) buttons.getChildAt(0)).getText().toString());
        Button privateChat = (Button) buttons.getChildAt(1);
        assertEquals(activity.getString(R.string.private_chat), privateChat.getText().toString());

        privateChat.performClick();
        // The click's effects run on the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chats.size());
        // The callback gets the very GameState passed to setPlaceInfo, not a copy.
        assertSame(hall, chats.get(0));
        assertFalse(fragment.isAdded());
    }

    @Test
    public void aPlaceWithoutItsInfoClosesWithoutAskingTheServer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as when the dialog is shown again without setPlaceInfo, for example after a restore
        PlaceFragment fragment = PlaceFragment.newInstance();
        fragment.show(activity.getSupportFragmentManager(), "PlaceFragment");
        shadowOf(Looper.getMainLooper()).idle();

        // With no place info, the dialog removes itself during that idle, and the server records
        // no request.
        assertFalse(fragment.isAdded());
        assertTrue(server.requests.isEmpty());
    }

    /**
     * Polls up to 200 rounds with 50 ms sleeps, about 10 seconds, idling the main looper each
     * round so replies posted there are handled.
     */
    private ViewGroup awaitButtons(PlaceFragment fragment, int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Before the fragment's view exists, the lookup falls back to the dialog window's
            // decor view; while neither exists, root is null and the round is skipped.
            View root = fragment.getView() != null ? fragment.getView() : fragment.getDialog() != null ? fragment.getDialog().getWindow().getDecorView() : null;
            ViewGroup buttons = root == null ? null : root.findViewById(R.id.fl_btn_container);
            // Checks for at least count children, so extra buttons still pass and the assertions
            // after the call check their order.
            if (buttons != null && buttons.getChildCount() >= count) {
                return buttons;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the place's buttons never came");
    }
}
