/*
 * Drives the live room screen end to end under Robolectric. The app is pointed at a local request
 * server whose log is shared across tests, so counts start at the index taken in @Before. Each
 * test opens LivingActivity for a room id, waits for its fragment and loads, then acts through
 * clicks, signals handed to the presenter or messages on the room's channel. It checks the logged
 * requests, the views and the voice engine. Larp tests also start a local gRPC game server, write
 * its endpoint reply and a zipped play book to disk, and queue the game's replies before
 * openLarpGame; closeTheRoom tears this down. The hasRoom helpers lay the window out at the
 * display's size so visibility and positions can be asserted.
 */
package com.zalranor.detective.module.live.livingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.RoomServiceMethods;
import com.zalranor.detective.Rows;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.module.game.LoadRoominfo.LoadRoominfoActivity;
import com.zalranor.detective.module.game.gaming.giftfragment.CommonGiftFragment;
import com.zalranor.detective.module.game.gaming.giftfragment.GiftGridViewAdapter;
import com.zalranor.detective.module.game.gaming.place.PlaceFragment;
import com.zalranor.detective.module.game.gaming.recroom.RecRoomFragment;
import com.zalranor.detective.module.game.product.pay.PayFragmentTest;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.model.common.CommonStateAdapter;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.live.livingroom.bridge.LivingBridgeActivity;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.LivingLarpFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoiceFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piasearch.PiaSearchFragment;
import com.zalranor.detective.module.live.livingroom.fragment.wedding.WeddingFragment;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.audio3.VoiceManager;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.FileUtils;
import com.velvivik.base.utils.Md5Utils;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.opensource.svgaplayer.SVGAImageView;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmServer;
import io.grpc.MethodDescriptor;
import io.grpc.Status;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LivingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Returned by pointTheApp; all request counting reads its log.
     */
    private StubServer server;
    /**
     * Controller of the last room opened, kept so the room can be paused, stopped and destroyed;
     * null in a test that never opened one.
     */
    private ActivityController<LivingActivity> screen;
    /**
     * Replaced on every openRoom and after recreate; lambdas read the field, so they always see
     * the current screen.
     */
    private LivingActivity activity;
    /** Where this test's requests begin in the shared server's log. */
    private int start;
    /** The game's stand-in, its endpoint reply and the play book on the phone, for a larp game (openLarpGame). */
    private final StandInGameServer larpGame = new StandInGameServer();
    private ServiceController<GameStreamService> gameService;
    /**
     * Set only by openLarpGame, so null means no larp game was set up and its teardown is skipped.
     */
    private File larpEndpoint;
    private File larpPlaybook;
    /** Entries the play book package holds besides its intro text, by name (openLarpGame). */
    private final Map<String, byte[]> larpPackage = new LinkedHashMap<>();

    /** The room's timers (its heartbeat) end with it. */
    @After
    public void closeTheRoom() {
        // The lifecycle is walked down in order so the room's own teardown runs, including leaving
        // its channel.
        if (screen != null) screen.pause().stop().destroy();
        gameService.destroy();
        // Only openLarpGame creates the endpoint and play book files and starts the game server,
        // so without it there is nothing more to undo.
        if (larpEndpoint == null) return;
        // The client's channel is shut down only when the game server logged a request, so a test
        // that never reached the game leaves it alone.
        if (larpGame.requests.size() > 0) GrpcClient.getChannel().shutdownNow();
        larpGame.stop();
        // Both files are deleted so the next larp test writes its own endpoint reply and play
        // book.
        larpEndpoint.delete();
        larpPlaybook.delete();
    }

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = AppServer.pointTheApp();
        // Requests logged before this index belong to earlier tests; requests() and lastPost look
        // only from here on.
        start = server.getRequests().size();
        // a listener, on no seat (another test's user may be left behind)
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        // create() runs the service's onCreate so it can hand out a binder.
        gameService = Robolectric.buildService(GameStreamService.class).create();
        // the voice stand-in's engine, one a process as the SDK's, is made for this test's app
        RtcEngine.destroy();
        // Registers the binder for the service's component, so the activity's bindService to it
        // connects in process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameStreamService.class), gameService.get().onBind(null));
    }

    private Fragment openRoom(String roomId) throws Exception {
        // Opens the room as its usual intent does, with only the room id.
        return openRoom(LivingActivity.createIntent(app, roomId));
    }

    private Fragment openRoom(Intent intent) throws Exception {
        // setup() runs create, start and resume, so the room's first loads begin here.
        screen = Robolectric.buildActivity(LivingActivity.class, intent).setup();
        activity = screen.get();
        // The room's fragment is added once the room's kind is known, which may be after a reply;
        // the test waits for it.
        MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content) != null);
        // Idles so work the fragment posted while attaching has run before the caller looks at it.
        MainLooper.idle();
        // Returned so the caller can check its class, which shows the kind of room the screen
        // chose.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content);
    }

    /**
     * Counts this test's requests with the given method and path. For example, if the log held 12
     * requests at start and 3 more came, one of them a POST to the join path, then
     * requests("POST", that path) is 1.
     */
    private int requests(String method, String path) {
        int count = 0;
        // The sublist is taken afresh on each call, so requests logged while the test runs are
        // counted.
        for (StubServer.Request request : server.getRequests().subList(start, server.getRequests().size())) {
            if (request.method.equals(method) && request.path.equals(path)) count++;
        }
        return count;
    }

    /**
     * Returns the latest POST to the path since start, or null if none; the loop keeps overwriting
     * found so the last match wins.
     */
    private StubServer.Request lastPost(String path) {
        StubServer.Request found = null;
        for (StubServer.Request request : server.getRequests().subList(start, server.getRequests().size())) {
            if (request.method.equals("POST") && request.path.equals(path)) found = request;
        }
        return found;
    }

    /** The voice room once it is joined and its seats are loaded. */
    private Fragment enterVoiceRoom() throws Exception {
        // The voice room voice1 is cast to the shared base fragment to reach hasUserBanned.
        LivingBaseFragment room = (LivingBaseFragment) openRoom("voice1");
        // the host is on seat 0 once the seats are in
        MainLooper.await(() -> room.hasUserBanned("u1") && activity.getGiftData(7) != null);
        return room;
    }

    /**
     * Text of the newest chat row, bound off screen; it needs at least one message, since an empty
     * list would ask for row -1.
     */
    private String lastMessage() {
        RecyclerView messages = activity.findViewById(R.id.rv_room_messages);
        View row = Rows.bind(messages, messages.getAdapter().getItemCount() - 1);
        return ((TextView) row.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void enteringTheRoomJoinsItAndLeavingQuitsIt() throws Exception {
        // Taken before opening, so the asserts below count only this opening's join and quit.
        int joins = requests("POST", "/interactive/room/voice1/join");
        int quits = requests("POST", "/interactive/room/voice1/quit");
        openRoom("voice1");
        // The join is sent off the main thread, so the test waits for it rather than asserting at
        // once.
        MainLooper.await(() -> requests("POST", "/interactive/room/voice1/join") == joins + 1);

        // Back leaves the room, and leaving sends the quit.
        activity.onBackPressed();
        MainLooper.await(activity::isFinishing);
        // Exactly one quit, so leaving must not send it twice.
        assertEquals(quits + 1, requests("POST", "/interactive/room/voice1/quit"));
    }

    @Test
    public void aSeatTakenReloadsTheSeatsWithTheUserOnIt() throws Exception {
        Fragment room = enterVoiceRoom();
        // The number of seat loads so far, so the reload caused by taking the seat can be told
        // apart from the first load.
        int seatLoads = requests("GET", "/interactive/room/voice1/broadcasters");

        room.requireView().findViewById(R.id.tv_live_mic_action).performClick();
        // Waits until the seats are loaded again after the seat was taken.
        MainLooper.await(() -> requests("GET", "/interactive/room/voice1/broadcasters") > seatLoads);
        // Idles so the reloaded seats are bound into the grid before it is read.
        MainLooper.idle();
        // The POST that took the seat carries idx=-1 as its whole query.
        assertEquals("idx=-1", lastPost("/interactive/room/voice1/broadcasters").query);
        RecyclerView seats = room.requireView().findViewById(R.id.rv_room_broadcasters);
        // The default user shows up on seat row 2 of the reloaded grid.
        assertTrue(Rows.texts(Rows.bind(seats, 2)).contains("[Tobin]"));

        // laid out at the phone's size, the mic button has room on screen
        assertTrue(hasRoom(room.requireView().findViewById(R.id.tv_live_mic_action)));
    }

    /** Lays the room out at the phone's size: the view has room on screen. */
    private boolean hasRoom(View view) {
        // Uses the activity's whole window as the root to lay out.
        return hasRoom(activity.getWindow().getDecorView(), view);
    }

    /** Lays the window out at the phone's size: the view has room on screen. */
    private boolean hasRoom(View window, View view) {
        // The display metrics give the phone's size in pixels.
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // EXACTLY specs force the root to the full display size, so percentage and weight layouts
        // resolve as on the phone.
        window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        // Lays the root out at the origin so each child gets its real position.
        window.layout(0, 0, screen.widthPixels, screen.heightPixels);
        Rect shown = new Rect();
        // True only for a view that exists, is shown with all its parents, has a visible area on
        // screen and a height above 0. A view shrunk to 0 px tall fails even if it is marked
        // visible.
        return view != null && view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() > 0;
    }

    @Test
    public void aGiftIsSentToASeatedUser() throws Exception {
        Fragment room = enterVoiceRoom();
        // Opens the gift panel, which is added under the tag "gift".
        room.requireView().findViewById(R.id.iv_room_gift).performClick();
        CommonGiftFragment panel = (CommonGiftFragment) activity.getSupportFragmentManager().findFragmentByTag("gift");
        // A one-element array lets the lambda below store the grid it finds.
        RecyclerView[] grid = new RecyclerView[1];
        // The panel fills its pages after the click, so the search is repeated until a gift grid
        // exists.
        MainLooper.await(() -> (grid[0] = giftGrid(panel.requireView())) != null);

        BaseQuickAdapter<?, ?> gifts = (BaseQuickAdapter<?, ?>) grid[0].getAdapter();
        // Selects the first gift, as a tap on its cell would.
        gifts.getOnItemClickListener().onItemClick(gifts, grid[0], 0);
        panel.requireView().findViewById(R.id.tv_present).performClick();
        // Sending goes through the network, so the test waits for the gift POST.
        MainLooper.await(() -> requests("POST", "/interactive/room/voice1/gift") > 0);
        // the first seated user, the room's host on seat 0, is the one the panel picks
        String sent = lastPost("/interactive/room/voice1/gift").query;
        assertTrue(sent, sent.contains("uid=u1"));
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is a gift grid adapter; returns
     * null when none is in the tree yet, which makes the caller's await try again.
     */
    private RecyclerView giftGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof GiftGridViewAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = giftGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aMessageSentShowsInTheRoom() throws Exception {
        Fragment room = enterVoiceRoom();
        // The empty chat prompt opens the text input dialog.
        room.requireView().findViewById(R.id.tv_empty_fans_chat_msg).performClick();
        // The input is the dialog shown last.
        FloatEditorDialog input = (FloatEditorDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etContent)).setText("Good evening, owls");
        input.findViewById(R.id.tvSubmit).performClick();

        // Waits until the list exists, has rows, and its newest row holds the sent text.
        MainLooper.await(() -> activity.findViewById(R.id.rv_room_messages) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_room_messages)).getAdapter().getItemCount() > 0
                && lastMessage().contains("Good evening, owls"));
        // The newest message starts with the sender's nickname, the current user's.
        assertTrue(lastMessage().startsWith("Ada"));
        // laid out, the messages sit under the seat grid, not over its seats
        View seats = room.requireView().findViewById(R.id.rv_room_broadcasters), list = activity.findViewById(R.id.rv_room_messages);
        // Each array gets a view's x and y in the window.
        int[] seatsAt = new int[2], listAt = new int[2];
        // Lays the window out first, so the sizes and positions read next are real.
        assertTrue(hasRoom(seats));
        seats.getLocationInWindow(seatsAt);
        list.getLocationInWindow(listAt);
        // The list's top must be at or below the bottom of the seat grid. For example, seats at y
        // 200 with height 400 need the list at y 600 or more.
        assertTrue(listAt[1] >= seatsAt[1] + seats.getHeight());
    }

    @Test
    public void aGiftSignalShowsInTheRoomThroughThePresenter() throws Exception {
        // The seats and gift list must be in, or the gift could not be named.
        enterVoiceRoom();
        // as the room's signal channel hands it on: Mira gives Tobin 2 roses
        ((LivingRoomContract.LivingRoomPresenter) activity.getPresenter()).handleSignal("room_voice1",
                "{'id': 5, 'action': 1300, 'pri': 0, 'param': \"{'gift_id': 7, 'gift_count': 2, 'is_from_box': false,"
                        + " 'from_user': {'id': 'u1', 'nickname': 'Mira'}, 'to_user': {'id': 'u2', 'nickname': 'Tobin'}}\"}");
        // Idles so the message the presenter posts is added to the list.
        MainLooper.idle();

        // The message is the giver, the receiver, the count and the gift's name, the name of gift
        // 7 from the gift list.
        assertTrue(lastMessage(), lastMessage().startsWith("Mira give Tobin 2") && lastMessage().contains("Rose"));
    }

    @Test
    public void theBoardRoomsMoreOpensTheDrawerOverTheRoomWhoseFavouriteTheRoomKeeps() throws Exception {
        // a listener (1) of the draw room of u1
        Fragment room = openRoom("board7");
        // the room's loads are in (its favourite state too) before the user keeps it
        MainLooper.awaitAnswered(server);
        // The more button opens the room drawer, added under the tag RecRoomFragment.
        View more = room.requireView().findViewById(R.id.ivMore);
        more.performClick();
        RecRoomFragment drawer = (RecRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("RecRoomFragment");
        RecyclerView rooms = drawer.requireView().findViewById(R.id.rvMoreRecRooms);
        // The drawer lists two rooms; row 1 is bound off screen to read its name.
        MainLooper.await(() -> rooms.getAdapter().getItemCount() == 2);
        assertEquals("Night Owls", ((TextView) Rows.bind(rooms, 1).findViewById(R.id.tvRoomName)).getText().toString());
        // Opening the drawer must not close the room underneath it.
        assertFalse(activity.isFinishing());

        // the room is kept: the drawer closes, and opened again it offers to invite to it
        drawer.requireView().findViewById(R.id.llCollect).performClick();
        // Waits for exactly one favourite POST for this room and for the drawer to be removed.
        MainLooper.await(() -> requests("POST", "/interactive/favorites/board7") == 1 && !drawer.isAdded());
        // The favourite's reload must be in before the drawer is opened again.
        MainLooper.awaitAnswered(server);
        more.performClick();
        // The first drawer was removed, so the new one is looked up again by its tag.
        Fragment again = activity.getSupportFragmentManager().findFragmentByTag("RecRoomFragment");
        TextView collect = again.requireView().findViewById(R.id.tvRoomCollect);
        // Once the room is kept, the drawer's button offers the invite text.
        MainLooper.await(() -> collect.getText().toString().equals(app.getString(R.string.invite_collect)));

        // back closes the drawer, not the room
        activity.onBackPressed();
        MainLooper.idle();
        // Back removed the drawer, found by its tag no longer.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RecRoomFragment"));
        assertFalse(activity.isFinishing());
        // No quit was sent, so back did not leave the room.
        assertEquals(0, requests("POST", "/interactive/room/board7/quit"));
        // The drawer's loads finish within this test, so they do not spill into the next test's
        // log.
        MainLooper.awaitAnswered(server);
    }

    @Test
    public void theEmotionPanelsSecondTabShowsTheVipEmotions() throws Exception {
        Fragment room = enterVoiceRoom();
        // Waits for two emotion loads and for the extra emotion list to be set on the activity.
        MainLooper.await(() -> requests("GET", "/interactive/emotions") == 2 && activity.getExtraEmotionList() != null);
        // The emotion button opens the emotions panel as a child fragment of the room.
        room.requireView().findViewById(R.id.iv_emotion_choose).performClick();
        MainLooper.idle();
        Fragment panel = room.getChildFragmentManager().findFragmentByTag("EmotionsFragment");
        ((DialogFragment) panel).getDialog().findViewById(R.id.rlVipFree).performClick();
        MainLooper.idle();

        ViewPager pages = ((DialogFragment) panel).getDialog().findViewById(R.id.vp_fragment);
        // The pager adapter hands out its page fragments by index.
        Fragment page = ((CommonStateAdapter) pages.getAdapter()).getItem(0);
        // The page's list adapter is set only after its emotions arrive, so the test waits for it.
        MainLooper.await(() -> page.getView() != null && ((RecyclerView) page.getView().findViewById(R.id.rv_emotions)).getAdapter() != null);
        RecyclerView grid = page.getView().findViewById(R.id.rv_emotions);
        // Two emotions are listed.
        assertEquals(2, grid.getAdapter().getItemCount());
        View second = Rows.bind(grid, 1);
        assertEquals("Wave", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        // The second emotion carries the VIP badge.
        assertEquals(View.VISIBLE, second.findViewById(R.id.ivVipIcon).getVisibility());
        // Outstanding loads finish here, not in the next test.
        MainLooper.awaitAnswered(server);
    }

    @Test
    public void aPkBetweenTwoSeatedUsersShowsBothAndAVoteFromItGoesOut() throws Exception {
        enterVoiceRoom();
        // the room asked for a running PK as it was entered (none runs)
        MainLooper.await(() -> requests("GET", "/interactive/room/voice1/pk") == 1);
        ((LivingRoomContract.LivingRoomPresenter) activity.getPresenter()).handleSignal("room_voice1",
                "{'id': 7, 'action': 1320, 'pri': 0, 'param': \"{'id': 3, 'cate': 0, 'finish_at': 2000000000000,"
                        + " 'uid1': 'u1', 'uid1_cnt': 1, 'uid2': 'u2', 'uid2_cnt': 2}\"}");
        // Idles so the presenter's work shows the PK panel.
        MainLooper.idle();
        // The PK panel is added under the tag PkInfoFragment and names both sides from the seat
        // data.
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("PkInfoFragment");
        assertEquals("Mira", ((TextView) panel.requireView().findViewById(R.id.tvNameOne)).getText().toString());
        assertEquals("Tobin", ((TextView) panel.requireView().findViewById(R.id.tvNameTwo)).getText().toString());

        TextView voteTwo = panel.requireView().findViewById(R.id.tvVoteTwo);
        // Voting for side two sends the vote.
        voteTwo.performClick();
        MainLooper.await(() -> requests("POST", "/interactive/room/voice1/pk/vote") == 1);
        // The whole query is compared: pk_id is 3, the id in the signal's param, and vote_uid is
        // u2, the signal's uid2.
        assertEquals("pk_id=3&vote_uid=u2", lastPost("/interactive/room/voice1/pk/vote").query);
        // answered, Tobin's button says the vote is in
        MainLooper.await(() -> voteTwo.getText().toString().equals(app.getString(R.string.has_voted)));
        MainLooper.awaitAnswered(server);
    }

    @Test
    public void aPkRunningOnEntryShowsBothUsersOnceTheSeatsAreIn() throws Exception {
        // the room's PK reply names a PK running between the users of seats 0 and 2
        File running = new File(new File(AppServer.class.getResource("/stubserver/cms").toURI()), "GET/interactive/room/voice1/pk.json");
        Files.write(running.toPath(), ("{\"id\": 4, \"cate\": 0, \"finish_at\": 2000000000000, \"uid1\": \"u1\", \"uid1_cnt\": 1,"
                + " \"uid2\": \"u2\", \"uid2_cnt\": 2}").getBytes(StandardCharsets.UTF_8));
        try {
            enterVoiceRoom();
            // Waits for the panel and its view, since the panel is added only once the seats are
            // in and names both sides from them.
            MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentByTag("PkInfoFragment") != null
                    && activity.getSupportFragmentManager().findFragmentByTag("PkInfoFragment").getView() != null);
            View panel = activity.getSupportFragmentManager().findFragmentByTag("PkInfoFragment").requireView();
            assertEquals("Mira", ((TextView) panel.findViewById(R.id.tvNameOne)).getText().toString());
            assertEquals("Tobin", ((TextView) panel.findViewById(R.id.tvNameTwo)).getText().toString());
            // Outstanding loads finish before the reply file is deleted.
            MainLooper.awaitAnswered(server);
        } finally {
            // Deleted in finally, even if an assert fails, so later tests see no running PK.
            running.delete();
        }
    }

    @Test
    public void aRedPackRainFallsOverTheRoomAndItsEndOpensThePackWithThePacksTapped() throws Exception {
        enterVoiceRoom();
        // The entry loads must be answered before the frames are paused.
        MainLooper.awaitAnswered(server);
        // the room's frames wait, so that the packs stay where they start falling until one is tapped
        ShadowChoreographer.setPaused(true);
        // a rain of 3 s, starting now by the server's time
        ((LivingRoomContract.LivingRoomPresenter) activity.getPresenter()).handleSignal("room_voice1",
                "{'id': 6, 'action': 1304, 'pri': 0, 'param': \"{'item': {'id': 31, 'start_at': 1000, 'open_at': 1003,"
                        + " 'server_timestamp': 1000, 'status': 0, 'user': {'id': 'u1', 'nickname': 'Mira'}}}\"}");
        // laid out at the phone's size, the rain falls over the room
        ViewGroup rain = (ViewGroup) find(activity.getWindow().getDecorView(), RedPackRainView.class);
        assertTrue(hasRoom(rain));
        // 100 ms of looper time lets the rain put its first packs in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View[] pack = new View[1];
        // Waits for a pack that is visible.
        MainLooper.await(() -> (pack[0] = fallingPack(rain)) != null);

        // One touch down at (1, 1), inside the pack, counts one pack tapped.
        pack[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the room's frames go on (the one that waited lays the room out)
        ShadowChoreographer.setPaused(false);
        // Moves time on once the frames run again, so the rain can end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainLooper.await(() -> requests("POST", "/interactive/room/voice1/redpack/31") == 1);
        // cnt is the number of packs tapped, here 1.
        assertEquals("cnt=1", lastPost("/interactive/room/voice1/redpack/31").query);
    }

    @Test
    public void aSecondSignalForTheSameRedPackRainsOnceInsteadOfTheFirstOnesTimer() throws Exception {
        enterVoiceRoom();
        MainLooper.awaitAnswered(server);
        // Both signals go through the same presenter.
        LivingRoomContract.LivingRoomPresenter presenter = (LivingRoomContract.LivingRoomPresenter) activity.getPresenter();
        // a rain of 3 s in 1 s, then the same pack's rain of 3 s from now
        presenter.handleSignal("room_voice1", "{'id': 6, 'action': 1304, 'pri': 0, 'param': \"{'item': {'id': 31, 'start_at': 1001,"
                + " 'open_at': 1004, 'server_timestamp': 1000, 'status': 0, 'user': {'id': 'u1', 'nickname': 'Mira'}}}\"}");
        presenter.handleSignal("room_voice1", "{'id': 7, 'action': 1304, 'pri': 0, 'param': \"{'item': {'id': 31, 'start_at': 1000,"
                + " 'open_at': 1003, 'server_timestamp': 1000, 'status': 0, 'user': {'id': 'u1', 'nickname': 'Mira'}}}\"}");
        // laid out, the rain starts now and ends after 3 s with the pack opened
        assertTrue(hasRoom(find(activity.getWindow().getDecorView(), RedPackRainView.class)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One open request follows the rain's end.
        MainLooper.await(() -> requests("POST", "/interactive/room/voice1/redpack/31") == 1);
        // the first signal's rain, had it come after 1 s, would end 1 s later and open the pack again
        Thread.sleep(1500);
        MainLooper.idle();
        // Any late request is answered before it is counted.
        MainLooper.awaitAnswered(server);
        // Still one: the pack was opened only once.
        assertEquals(1, requests("POST", "/interactive/room/voice1/redpack/31"));
    }

    /** A red pack of the rain on its way down. */
    private static View fallingPack(ViewGroup rain) {
        // Returns the first visible animated child of the rain; null while none has fallen in, so
        // the caller's await repeats.
        for (int i = 0; i < rain.getChildCount(); i++) {
            View child = rain.getChildAt(i);
            if (child instanceof SVGAImageView && child.getVisibility() == View.VISIBLE) return child;
        }
        return null;
    }

    /**
     * Depth-first search for the first view that is an instance of type, starting with view
     * itself; null if there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aUserWithAnEnterEffectEnteringShowsItsBarWithItsLevelIconAndPlaysItsEffect() throws Exception {
        enterVoiceRoom();
        // Waits for enter effect 3 to be among the room's loaded enter effects.
        MainLooper.await(() -> activity.getEnterAnimItem(3) != null);
        // effect 3 of the room's effects is on the phone already; the level icon is an image
        File effect = new File(FileUtils.getLiveEnterCacheDir(), Md5Utils.md5("http://127.0.0.1/effects/3.mp4"));
        // The level icon is a real PNG, so it can be decoded into the image span.
        File icon = new File(app.getCacheDir(), "level35.png");
        Files.write(effect.toPath(), new byte[]{1});
        Files.write(icon.toPath(), png(24, 24));
        String[] played = new String[1];
        ((AnimView) find(activity.getWindow().getDecorView(), AnimView.class)).setAnimListener(new IAnimListener() {
            public void onFailed(int errorType, String errorMsg) { played[0] = errorMsg; }
            public void onVideoStart() { }
            public void onVideoRender(int frameIndex, AnimConfig config) { }
            public void onVideoComplete() { }
            public void onVideoDestroy() { }
        });
        // as the board and werewolf rooms do for a listener off the seats, the room is in front: effects play
        activity.onRoomResumed();
        ((LivingRoomContract.LivingRoomPresenter) activity.getPresenter()).handleSignal("room_voice1",
                "{'id': 8, 'action': 1101, 'pri': 0, 'param': \"{'user': {'id': 'u7', 'nickname': 'Quill', 'rich_level': 35,"
                        + " 'rich_level_icon': '" + icon.getPath() + "', 'inter_enter_effect': 3}}\"}");

        // The exact text of the enter bar: a space, the nickname, two spaces, then the enter
        // string.
        String bar = " Quill  " + app.getString(R.string.enter_live_room);
        RecyclerView messages = activity.findViewById(R.id.rv_room_messages);
        // Waits for both the player's report and a message row equal to the bar.
        MainLooper.await(() -> played[0] != null && IntStream.range(0, messageCount(activity)).anyMatch(i ->
                ((TextView) Rows.bind(messages, i).findViewById(R.id.tv_message)).getText().toString().equals(bar)));
        // the stand-in of the VAP player names the file it was given
        assertTrue(played[0], played[0].endsWith(effect.getName()));
        // Every row equal to the bar must start with exactly one image span, the level icon.
        for (int i = 0; i < messageCount(activity); i++) {
            CharSequence text = ((TextView) Rows.bind(messages, i).findViewById(R.id.tv_message)).getText();
            if (text.toString().equals(bar)) assertEquals(1, ((Spanned) text).getSpans(0, 1, ImageSpan.class).length);
        }
        // The files are removed so later tests do not find them.
        effect.delete();
        icon.delete();
    }

    @Test
    public void weddingRoomShowsItsWeddingViewWithItsCouple() throws Exception {
        Fragment fragment = openRoom("wed1");
        // wed1 opens the wedding room.
        assertEquals(WeddingFragment.class, fragment.getClass());
        TextView couple = fragment.requireView().findViewById(R.id.tv_wedding_couple);
        // The couple's text is filled in once the room's detail arrives.
        MainLooper.await(() -> couple.getText().length() > 0);

        // The couple's names are joined by a heart.
        assertEquals("Jonah ♥ Lena", couple.getText().toString());
        assertEquals("Rose Hall", ((TextView) fragment.requireView().findViewById(R.id.tv_wedding_title)).getText().toString());
    }

    @Test
    public void aVoiceRoomJoinsTheVoiceChannelOfItsConfigAndLeavesItOnLeaving() throws Exception {
        // the user (u2) on seat 2 of the voice room, whose config names Agora
        UserPreferences.getInstance().setUserId("u2");
        Fragment room = enterVoiceRoom();
        // The engine is made on the app's worker thread, so the test waits for it to exist and to
        // be in the room's channel.
        MainLooper.await(() -> App.getInstance().getWorkerThread() != null && App.getInstance().getWorkerThread().getRtcEngine() != null
                && "voice-9001".equals(App.getInstance().getWorkerThread().getRtcEngine().channelForTest()));
        RtcEngine engine = App.getInstance().getWorkerThread().getRtcEngine();
        // The voice config was loaded once.
        assertEquals(1, requests("GET", "/interactive/room/voice1/rtc/config"));
        // The app id, uid and token all come from the config reply.
        assertEquals("app-live", engine.appIdForTest());
        assertEquals(4242, engine.uidForTest());
        assertEquals("tok-9001", engine.tokenForTest());
        // joined, the session's listener puts the room's recording volume on the engine (the stand-in's own is 100)
        MainLooper.await(() -> engine.recordingVolumeForTest() == VoiceManager.getInstance().getRecordVolume());

        // the room's voice calls reach the engine: muted, as on a werewolf speaking turn, nothing is recorded
        activity.setMuted(true);
        // Muting sets the recording volume to 0 at once, with no wait needed.
        assertEquals(0, engine.recordingVolumeForTest());
        activity.setMuted(false);
        // Unmuting restores the voice manager's volume.
        assertEquals(VoiceManager.getInstance().getRecordVolume(), engine.recordingVolumeForTest());

        // the user's own voice (uid 0) plays the wave of the user's seat
        RecyclerView seats = room.requireView().findViewById(R.id.rv_room_broadcasters);
        assertTrue(hasRoom(seats));
        // A volume of 60 for uid 0, the user's own voice.
        engine.volumeIndicationForTest(0, 60);
        MainLooper.idle();
        // A 100 by 100 bitmap is enough to draw the wave onto.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Seat 2 is the user's seat; its holder exists because hasRoom laid the grid out.
        seats.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.wv_voice).draw(canvas);
        // The shadow canvas records draw calls, and the wave draws circles as it plays.
        assertTrue(shadowOf(canvas).hasDrawnCircle());

        // left, the room leaves its channel; the next room joins its own
        activity.onBackPressed();
        MainLooper.await(activity::isFinishing);
        // Destroying the first screen makes it leave the channel.
        screen.pause().stop().destroy();
        // No channel is left on the engine.
        assertNull(engine.channelForTest());
        openRoom("wed1");
        // The same engine joins the next room's channel.
        MainLooper.await(() -> "wed-1".equals(engine.channelForTest()));
        assertEquals("tok-wed1", engine.tokenForTest());
        MainLooper.awaitAnswered(server);
    }

    @Test
    public void aSeatedUsersMicAndMuteAllMuteAndRestoreTheVoicesInTheEngineAndTheirIconsFollow() throws Exception {
        // the user (u2) on seat 2 of the voice room, joined to its voice channel
        UserPreferences.getInstance().setUserId("u2");
        Fragment room = enterVoiceRoom();
        MainLooper.await(() -> App.getInstance().getWorkerThread() != null && App.getInstance().getWorkerThread().getRtcEngine() != null
                && "voice-9001".equals(App.getInstance().getWorkerThread().getRtcEngine().channelForTest()));
        RtcEngine engine = App.getInstance().getWorkerThread().getRtcEngine();
        // The voice manager's recording volume, read once to compare with after unmuting.
        int volume = VoiceManager.getInstance().getRecordVolume();
        // Waits until the joined session has set that volume on the engine.
        MainLooper.await(() -> engine.recordingVolumeForTest() == volume);
        ImageView mic = room.requireView().findViewById(R.id.iv_live_broadcaster_volume);
        ImageView muteAll = room.requireView().findViewById(R.id.iv_live_mute_all);

        // the mic mutes the user's own voice, then unmutes it
        mic.performClick();
        // The mic click takes effect at once.
        assertEquals(0, engine.recordingVolumeForTest());
        // The icon's drawable resource shows the muted state.
        assertEquals(R.drawable.ic_broadcaster_muting, icon(mic));
        // Waits out the click listener's minimum delay plus 50 ms before the next click.
        Thread.sleep(OnNoDoubleClickListener2.MIN_CLICK_DELAY_TIME + 50);
        mic.performClick();
        assertEquals(volume, engine.recordingVolumeForTest());
        assertEquals(R.drawable.ic_broadcaster_voicing, icon(mic));

        // mute-all silences the other voices for this user, then restores them
        Thread.sleep(OnNoDoubleClickListener2.MIN_CLICK_DELAY_TIME + 50);
        muteAll.performClick();
        // The other voices are muted in the engine for this user.
        assertTrue(VoiceManager.getInstance().getEngine().isRemoteMuted());
        assertEquals(R.drawable.ic_live_voice_mute_all, icon(muteAll));
        Thread.sleep(OnNoDoubleClickListener2.MIN_CLICK_DELAY_TIME + 50);
        muteAll.performClick();
        // A second click unmutes them.
        assertFalse(VoiceManager.getInstance().getEngine().isRemoteMuted());
        assertEquals(R.drawable.ic_live_voice_unmute_all, icon(muteAll));
        MainLooper.awaitAnswered(server);
    }

    /**
     * The drawable resource the view's image was made from.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chatRoomOpensTheVoiceRoomWithItsDetail() throws Exception {
        // voice1 is a chat room, so it opens the voice room.
        Fragment fragment = openRoom("voice1");

        assertEquals(LivingVoiceFragment.class, fragment.getClass());
        // The title comes from the room's detail.
        assertEquals("Night Owls",
                ((TextView) fragment.requireView().findViewById(R.id.tv_room_title)).getText().toString());
    }

    @Test
    public void aVoiceRoomMadeAgainBeforeItsDetailIsBackOpensAndTakesTheDetailLater() throws Exception {
        openRoom("voice1");
        // the screen is made again: its voice room comes back before the room's detail is loaded again
        screen.recreate();
        // The new activity instance replaces the old one.
        activity = screen.get();
        // Waits for the detail to be loaded again.
        MainLooper.await(() -> activity.getRoomDetail() != null);
        MainLooper.idle();

        // The voice room fragment stays in place once the detail is in.
        assertEquals(LivingVoiceFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fl_room_content).getClass());
    }

    @Test
    public void theHostOfAPiaRoomPicksItsPlayBookInThePiaSearch() throws Exception {
        // the shared server's log keeps earlier tests' PATCHes (a room's mode, a wedding's staff): only this test's count
        int before = server.getRequests().size();
        Fragment room = openRoom("pia3");
        View choose = room.requireView().findViewById(R.id.iv_pia_choose);
        // The choose button shows only once the room knows its host.
        MainLooper.await(choose::isShown);
        choose.performClick();
        // Idles so the search panel is added.
        MainLooper.idle();
        PiaSearchFragment search = (PiaSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("PiaSearchFragment");
        RecyclerView results = search.requireView().findViewById(R.id.rvPlaybooks);
        // The play book results are this adapter's data.
        BaseQuickAdapter<?, ?> playbooks = (BaseQuickAdapter<?, ?>) results.getAdapter();
        // the filters, the hot words and the play books have all come in
        ViewGroup hot = search.requireView().findViewById(R.id.flHotPlaybooks);
        TextView length = search.requireView().findViewById(R.id.tvTime);
        // Waits for the 4 play books, the 4 hot words and the length filter's text.
        MainLooper.await(() -> playbooks.getData().size() == 4 && hot.getChildCount() == 4 && length.getText().length() > 0);

        // laid out at the phone's size, the results list shows its first play book
        assertTrue(results.getChildCount() > 0 && hasRoom(search.getDialog().getWindow().getDecorView(), results.getChildAt(0)));
        assertEquals("Moonlit Manor", ((TextView) results.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // Picks the first result, as a tap on its row would.
        playbooks.getOnItemClickListener().onItemClick(playbooks, results.getChildAt(0), 0);
        // The pick is sent as exactly one PATCH.
        MainLooper.await(() -> requests("PATCH", "/interactive/room/pia3/pia") == 1);
        List<StubServer.Request> sent = server.getRequests();
        for (StubServer.Request request : sent.subList(before, sent.size())) {
            // Each PATCH since this test began carries content_id pa1.
            if (request.method.equals("PATCH")) assertTrue(request.body, request.body.contains("\"content_id\":\"pa1\""));
        }
        // The search closes after the pick.
        MainLooper.await(() -> !search.isAdded());
    }

    @Test
    public void theScriptPickedInAPiaRoomShowsInItsReadingPanel() throws Exception {
        Fragment room = openRoom("pia3");
        // The room is ready once the choose button shows.
        MainLooper.await(room.requireView().findViewById(R.id.iv_pia_choose)::isShown);
        // the room's signal of the script picked (as the pia search's pick ends)
        ((LivingRoomContract.LivingRoomPresenter) activity.getPresenter()).handleSignal("room_pia3",
                "{'id': 7, 'action': 1403, 'pri': 0, 'param': \"{'pia_config': {'content_url': 'http://127.0.0.1/pia/pa1.html',"
                        + " 'title': 'Moonlit Manor', 'sub_title': 'Act one', 'session_id': ''}}\"}");
        // Idles so the presenter shows the reading panel.
        MainLooper.idle();

        // The reading panel is added under the tag PiaContentFragment.
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("PiaContentFragment");
        assertTrue(hasRoom(panel.requireView().findViewById(R.id.tvPiaTitle)));
        assertEquals("Moonlit Manor", ((TextView) panel.requireView().findViewById(R.id.tvPiaTitle)).getText().toString());
        // The web view loads the content address from the signal.
        assertEquals("http://127.0.0.1/pia/pa1.html", shadowOf((WebView) panel.requireView().findViewById(R.id.wvContent)).getLastLoadedUrl());
        // the panel's own load of the room's script ends in this test
        MainLooper.await(() -> requests("GET", "/interactive/room/pia3/pia") == 1);
        MainLooper.awaitAnswered(server);
    }

    @Test
    public void aPiaScriptsLinkToAnotherSiteOpensOutsideItsReadingPanel() throws Exception {
        Fragment room = openRoom("pia3");
        MainLooper.await(room.requireView().findViewById(R.id.iv_pia_choose)::isShown);
        ((LivingRoomContract.LivingRoomPresenter) activity.getPresenter()).handleSignal("room_pia3",
                "{'id': 7, 'action': 1403, 'pri': 0, 'param': \"{'pia_config': {'content_url': 'http://127.0.0.1/pia/pa1.html',"
                        + " 'title': 'Moonlit Manor', 'sub_title': 'Act one', 'session_id': ''}}\"}");
        MainLooper.idle();
        // The reading panel's web view, whose client decides where links open.
        WebView content = activity.getSupportFragmentManager().findFragmentByTag("PiaContentFragment").requireView().findViewById(R.id.wvContent);

        // the app's own pages load in the panel, whose page holds the app's bridge; another site's open outside it
        assertFalse(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "http://127.0.0.1/pia/pa2.html"));
        // true hands the address to another activity.
        assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "https://other.test/page"));
        // The started activity's intent carries the other site's address.
        assertEquals("https://other.test/page", shadowOf(activity).getNextStartedActivity().getDataString());
        MainLooper.await(() -> requests("GET", "/interactive/room/pia3/pia") == 1);
        MainLooper.awaitAnswered(server);
    }

    @Test
    public void larpRoomOpensTheLarpRoom() throws Exception {
        // larp1 opens the larp room.
        Fragment fragment = openRoom("larp1");

        assertEquals(LivingLarpFragment.class, fragment.getClass());
        // The room fragment must be resumed.
        assertTrue(fragment.isResumed());
        // its voice config names another provider: the room has no voice
        MainLooper.await(() -> requests("GET", "/interactive/room/larp1/rtc/config") == 1);
        MainLooper.idle();
        // No voice engine was made.
        assertFalse(VoiceManager.getInstance().hasEngine());
        // the room's name, its host's seat and, in the dock below them, the chat entry have room
        View seat = ((RecyclerView) fragment.requireView().findViewById(R.id.rv_players)).getChildAt(0);
        View chat = fragment.requireView().findViewById(R.id.iv_public_msg);
        // The name, the seat and the chat entry all have room on screen.
        assertTrue(hasRoom(fragment.requireView().findViewById(R.id.tv_room_name)) && hasRoom(seat) && hasRoom(chat));
        int[] seatAt = new int[2], chatAt = new int[2];
        seat.getLocationInWindow(seatAt);
        chat.getLocationInWindow(chatAt);
        // The chat entry sits below the seat's bottom edge.
        assertTrue(chatAt[1] > seatAt[1] + seat.getHeight());
    }

    @Test
    public void aLarpGameWhoseStreamFailsOnJoiningOffersToLeaveTheRoom() throws Exception {
        // the seated host (u1) of the room
        UserPreferences.getInstance().setUserId("u1");
        // The game's join fails with FAILED_PRECONDITION.
        larpGame.reply(RoomServiceMethods.getJoinRoomWithCharacterMethod(), Status.FAILED_PRECONDITION.withDescription("game closed"));
        // The arguments are the room id, the endpoint id and the play book id.
        openLarpGame("larp2", "lr2", "pb2");

        // the disconnect dialog offers to leave or reconnect; its close leaves the room
        Dialog dialog = MainLooper.awaitDialog(R.id.cl_right);
        // The last join carried the character ch1.
        assertEquals("ch1", ((DetectiveMessages.JoinRoomWithCharacterRequest) larpGame.requests.get(larpGame.requests.size() - 1)).getCharacterId());
        // The dialog says the game's connection was lost.
        assertEquals(app.getString(R.string.disconnect_tips), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The right button leaves the room.
        dialog.findViewById(R.id.cl_right).performClick();
        MainLooper.await(activity::isFinishing);
        // Leaving sends one quit.
        assertEquals(1, requests("POST", "/interactive/room/larp2/quit"));
    }

    @Test
    public void aSeatedPlayersVipAbilityAsksWithItsNoteUnderItsRankAndItsRightButtonUsesIt() throws Exception {
        // the user (1) on seat 1 of the room
        larpGame.reply(RoomServiceMethods.getGetCharacterAbilityListMethod(), DetectiveMessages.AbilityListResponse.newBuilder()
                .addItems(DetectiveMessages.PlayerProfile.newBuilder().setLabel("a9").setRank("Master key").setTitle("Open the study")
                        .setNote("Opens one locked door, once.").setIsVip(true).setBanned(true)).build());
        // larp3 with play book 88 seats the user on seat 1.
        LivingLarpFragment room = (LivingLarpFragment) openLarpGame("larp3", "lr3", "88");
        // Waits for the join, after which the abilities can be asked for.
        MainLooper.await(() -> larpGame.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.JoinRoomWithCharacterRequest));

        // the user's card, opened from its seat, lists its character's ability
        ((RecyclerView) room.requireView().findViewById(R.id.rv_players)).getChildAt(1).findViewById(R.id.fl_player).performClick();
        MainLooper.await(() -> room.getChildFragmentManager().findFragmentByTag("RoomPlayerFragment") != null);
        ViewGroup abilities = room.getChildFragmentManager().findFragmentByTag("RoomPlayerFragment").requireView().findViewById(R.id.fbl_player_ablities);
        // The card lists the one ability.
        MainLooper.await(() -> abilities.getChildCount() == 1);
        abilities.getChildAt(0).performClick();

        // The confirm dialog shows the ability's note and rank.
        Dialog ask = MainLooper.awaitDialog(R.id.tv_confirm);
        assertEquals("Opens one locked door, once.", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        // The title view belongs to the base module, so its R class is used.
        assertEquals("Master key", ((TextView) ask.findViewById(com.velvivik.basemodule.R.id.tv_title)).getText().toString());
        ask.findViewById(R.id.tv_confirm).performClick();
        MainLooper.await(() -> larpGame.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.UseAbilityRequest));
        // The first use request the game server got.
        DetectiveMessages.UseAbilityRequest used = sent(DetectiveMessages.UseAbilityRequest.class);
        // The ability id is the profile's label, a9, and the request's label is the profile's
        // title.
        assertEquals("a9", used.getAbilityId());
        assertEquals("Open the study", used.getLabel());
    }

    @Test
    public void aPlaceTappedOnTheMapOpensItsPanelWhoseAbilityAsksAsASeatsCardDoes() throws Exception {
        // The place has one ability; the place also allows private chat.
        larpGame.reply(RoomServiceMethods.getGetPlaceAbilityListMethod(), DetectiveMessages.AbilityListResponse.newBuilder()
                .addItems(DetectiveMessages.PlayerProfile.newBuilder().setLabel("a3").setRank("Search the desk")
                        .setNote("Turns out the drawers.").setIsVip(true)).build());
        // The study is the map's only place.
        LivingLarpFragment room = openLarpMap(STUDY);
        // laid out, the study's hot area has the size its bounds give it
        View study = hotView(room, "study");
        // The hot area's size comes from the place's bounds scaled to the map.
        assertTrue(hasRoom(study) && study.getWidth() > 0);

        study.performClick();
        // The panel is a child fragment of the room.
        PlaceFragment panel = awaitPanel(room);
        // Two buttons: the ability and private chat.
        ViewGroup buttons = awaitButtons(panel, 2);
        // The place ability request the game server got.
        DetectiveMessages.GetPlaceAbilityListRequest asked = sent(DetectiveMessages.GetPlaceAbilityListRequest.class);
        // first is the place's name, second is the game's label, game-7, from the room info
        // runningGame gives the stream.
        assertEquals("study", asked.getFirst());
        assertEquals("game-7", asked.getSecond());
        // The panel's views are found through its dialog's window.
        View window = panel.getDialog().getWindow().getDecorView();
        TextView title = window.findViewById(com.velvivik.basemodule.R.id.tv_title), summary = window.findViewById(R.id.tv_place_introduction);
        ImageView image = window.findViewById(R.id.iv_place_img);
        // The title, the summary and the image all have room on screen.
        assertTrue(hasRoom(window, title) && hasRoom(window, summary) && hasRoom(window, image));
        assertEquals("The Study", title.getText().toString());
        assertEquals("Dusty shelves.", summary.getText().toString());
        // the study's image of the package (60 px wide), decoded at the play book's sample size
        assertEquals(60 / PlayBookManager.getInstance().getSampleSize(), ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("Search the desk", ((TextView) buttons.getChildAt(0)).getText().toString());
        // The private chat button comes after the place's abilities.
        assertEquals(app.getString(R.string.private_chat), ((TextView) buttons.getChildAt(1)).getText().toString());

        // the ability's button asks as the seat's card does
        buttons.getChildAt(0).performClick();
        Dialog ask = MainLooper.awaitDialog(R.id.tv_confirm);
        assertEquals("Turns out the drawers.", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("Search the desk", ((TextView) ask.findViewById(com.velvivik.basemodule.R.id.tv_title)).getText().toString());
    }

    @Test
    public void aPlaceTheUserIsInJoinsItsPrivateVoiceChannelInsteadOfTheRooms() throws Exception {
        // the user's character (c1, seat 1) is in the study, whose voice channel the game's server names
        larpGame.reply(RoomServiceMethods.getGetAgoraTokenMethod(), DetectiveMessages.AgoraTokenResponse.newBuilder()
                .setTitle("study-ch").setDescription("tok-study").build());
        // The package holds the study's image and the scenario.
        larpPackage.put("IMAGE@study", png(60, 40));
        larpPackage.put("scenario.bin", DetectiveProto.CaseScenario.getDefaultInstance().toByteArray());
        // The join's room info gives the game label and type 2.
        larpGame.reply(RoomServiceMethods.getJoinRoomWithCharacterMethod(), DetectiveMessages.RoomStateResponse.newBuilder()
                .setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder().setType(2).setLabel("game-7")).build());
        // The scene's clues place c1, the user's character, in the study.
        larpGame.reply(RoomServiceMethods.getGetSceneMethod(), DetectiveMessages.GetSceneResponse.newBuilder()
                .setPayload(DetectiveMessages.Payload.newBuilder().addPlaces(STUDY)
                        .addClues(DetectiveMessages.RoomInfo.newBuilder().setName("c1").setLocation("study"))).build());
        openLarpGame("larp5", "lr5", "88");

        // the room's own channel (larp-5) is left for the place's
        MainLooper.await(() -> App.getInstance().getWorkerThread() != null && App.getInstance().getWorkerThread().getRtcEngine() != null
                && "study-ch".equals(App.getInstance().getWorkerThread().getRtcEngine().channelForTest()));
        // The token is the place's.
        assertEquals("tok-study", App.getInstance().getWorkerThread().getRtcEngine().tokenForTest());
        // the room's channel and token are kept for the way back
        assertEquals("larp-5", SPUtils.getInstance().getString("agoraChannelName"));
        assertEquals("tok-larp5", SPUtils.getInstance().getString("agoraToken"));
    }

    @Test
    public void aPlacesPrivateChatButtonMovesThePlayerIntoThePlace() throws Exception {
        // An empty ability list, so the only button is private chat.
        larpGame.reply(RoomServiceMethods.getGetPlaceAbilityListMethod(), DetectiveMessages.AbilityListResponse.getDefaultInstance());
        // Changing place gets an empty answer.
        larpGame.reply(RoomServiceMethods.getChangePlaceMethod(), DetectiveMessages.ChangePlaceResponse.getDefaultInstance());
        LivingLarpFragment room = openLarpMap(STUDY);
        hotView(room, "study").performClick();
        PlaceFragment panel = awaitPanel(room);

        // The only button, private chat, moves the player.
        awaitButtons(panel, 1).getChildAt(0).performClick();
        MainLooper.await(() -> larpGame.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.ChangePlaceRequest));
        DetectiveMessages.ChangePlaceRequest moved = sent(DetectiveMessages.ChangePlaceRequest.class);
        // The change carries the game label and the place's name.
        assertEquals("game-7", moved.getGameId());
        assertEquals("study", moved.getPlaceId());
        // The panel closes after the move.
        assertFalse(panel.isAdded());
    }

    @Test
    public void aPlaceWithoutImageOrTappedByAWatcherOpensNoPanelButSaysWhy() throws Exception {
        // A cellar without the header, which the place's image is read from.
        LivingLarpFragment room = openLarpMap(STUDY.toBuilder().setName("cellar").clearHeader().build());
        hotView(room, "cellar").performClick();
        MainLooper.idle();
        // A toast explains the missing place info.
        assertEquals(app.getString(R.string.failed_to_get_place_info), PayFragmentTest.latestToast());
        // No panel was opened.
        assertNull(room.getChildFragmentManager().findFragmentByTag("PlaceFragment"));

        // the room again, for a listener off the seats (9) who watches the game from the play book panel
        screen.pause().stop().destroy();
        // User 9 is on no seat.
        UserPreferences.getInstance().setUserId("9");
        // The game's replies are queued again for the second opening.
        larpGame.reply(RoomServiceMethods.getCheckPlaybookVersionMethod(), DetectiveMessages.CheckPlaybookVersionResponse.getDefaultInstance());
        larpGame.reply(RoomServiceMethods.getGetPlaybookPasswordMethod(), DetectiveMessages.GetPlaybookPasswordResponse.newBuilder().setPassword("pw").build());
        // The watch stream says the game runs.
        runningGame(RoomServiceMethods.getWatchRoomMethod(), STUDY);
        // The endpoint and play book written for larp3 by openLarpMap are still on disk, so a
        // plain openRoom is enough.
        LivingLarpFragment watching = (LivingLarpFragment) openRoom("larp3");
        TextView watch = watching.requireView().findViewById(R.id.tv_confirm_playbook);
        // A listener off the seats gets the watch button.
        MainLooper.await(() -> watch.isShown() && watch.getText().toString().equals(app.getString(R.string.watch_game)));
        watch.performClick();
        // The map shows once the user watches.
        MainLooper.await(() -> hotView(watching, "study") != null);
        hotView(watching, "study").performClick();
        MainLooper.idle();
        // A watcher's tap is refused with a toast.
        assertEquals(app.getString(R.string.watcher_can_not_perform_click), PayFragmentTest.latestToast());
        assertNull(watching.getChildFragmentManager().findFragmentByTag("PlaceFragment"));
    }

    @Test
    public void leavingOnesOwnSeatInAWaitingLarpRoomTakesAwayTheSeatsControlsAndQuitsTheLarpRoom() throws Exception {
        // the user (1) on seat 1 of a larp room whose play book is chosen (status 1)
        LivingLarpFragment room = (LivingLarpFragment) openLarpGame("larp4", "lr4", "pb4");
        TextView mic = room.requireView().findViewById(R.id.tv_down_mic);
        // The leave-seat text shows while the user is seated.
        MainLooper.await(() -> mic.getText().toString().equals(app.getString(R.string.larp_leave_mic)));
        // the room's loads (its play book, whose larp room the seat's leaving quits) are in
        MainLooper.awaitAnswered(server);

        // The user's own seat, 1.
        downMic(room, "1", 1);
        // The button now offers to take a seat.
        assertEquals(app.getString(R.string.shangmai), mic.getText().toString());
        // The seated controls are gone.
        assertFalse(room.requireView().findViewById(R.id.iv_muted_user).isShown());
        assertFalse(room.requireView().findViewById(R.id.iv_emotion).isShown());
        MainLooper.await(() -> larpGame.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.QuitRoomRequest));
        // The quit carries lr4, the id given to openLarpGame as the endpoint id.
        assertEquals("lr4", sent(DetectiveMessages.QuitRoomRequest.class).getLarpRoomId());
    }

    @Test
    public void inARunningLarpGameAnothersSeatLeftKeepsTheControlsAndOnesOwnTurnsThePlayerIntoAWatcher() throws Exception {
        // The running room reads the scenario from the package.
        larpPackage.put("scenario.bin", DetectiveProto.CaseScenario.getDefaultInstance().toByteArray());
        // The join stream says the game runs.
        runningGame(RoomServiceMethods.getJoinRoomWithCharacterMethod());
        LivingLarpFragment room = (LivingLarpFragment) openLarpGame("larp3", "lr3", "88");
        View muted = room.requireView().findViewById(R.id.iv_muted_user);
        // The mute control shows while the user is a seated player.
        MainLooper.await(muted::isShown);

        // the host (u1) leaves seat 0: the seat is cleared, the user keeps a seated player's controls
        downMic(room, "u1", 0);
        // The seats list, used to check that seat 0 is cleared.
        RecyclerView seats = room.requireView().findViewById(R.id.rv_players);
        assertFalse(Rows.texts(Rows.bind(seats, 0)).contains("[Mira]"));
        assertTrue(muted.isShown());
        // No watch stream was started.
        assertFalse(larpGame.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.WatchRoomRequest));

        // the user's own seat: the game's stream starts again, as a watcher's
        larpGame.reply(RoomServiceMethods.getWatchRoomMethod(), DetectiveMessages.RoomStateResponse.getDefaultInstance());
        downMic(room, "1", 1);
        // Leaving one's own seat starts the watch stream.
        MainLooper.await(() -> larpGame.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.WatchRoomRequest));
        // A watcher has no mute control.
        assertFalse(muted.isShown());
    }

    /** The room's down-mic signal for the seat, as the room's channel hands it to the presenter. */
    private void downMic(LivingLarpFragment room, String uid, int idx) {
        ((LivingRoomContract.LivingRoomPresenter) activity.getPresenter()).handleSignal("room_" + activity.getIntent().getStringExtra("roomId"),
                "{'id': 9, 'action': 1002, 'pri': 0, 'param': \"{'uid': '" + uid + "', 'idx': " + idx + "}\"}");
        MainLooper.idle();
    }

    /** The study on the larp room's map: its image and hot area in map pixels, and what its panel shows. */
    private static final DetectiveProto.GameState STUDY = DetectiveProto.GameState.newBuilder().setName("study")
            .setSubtitle("The Study").setSummary("Dusty shelves.").setIsPrivateChatEnabled(true)
            .setHeader(DetectiveProto.GameState.Header.newBuilder().setLabel("study"))
            .setFooter(DetectiveProto.GameState.Footer.newBuilder().setText("study"))
            .setEndBounds(DetectiveProto.Bounds.newBuilder().setBottom(120).setRight(80).setTop(40).setLeft(20))
            .setStartBounds(DetectiveProto.Bounds.newBuilder().setBottom(100).setRight(60).setTop(50).setLeft(30)).build();

    /**
     * The seated user (1) of larp3 in its running game: the play book package holds the map, the places' image
     * and the book state (which the running room reads); the room's scene has these places on its map.
     */
    private LivingLarpFragment openLarpMap(DetectiveProto.GameState... places) throws Exception {
        // The map image is 400 by 200 px, and the study image is 60 by 40 px.
        larpPackage.put("IMAGE@map", png(400, 200));
        larpPackage.put("IMAGE@study", png(60, 40));
        larpPackage.put("scenario.bin", DetectiveProto.CaseScenario.getDefaultInstance().toByteArray());
        // The running game's scene has the given places.
        runningGame(RoomServiceMethods.getJoinRoomWithCharacterMethod(), places);
        LivingLarpFragment room = (LivingLarpFragment) openLarpGame("larp3", "lr3", "88");
        // Waits for the first place's hot area on the map.
        MainLooper.await(() -> hotView(room, places[0].getName()) != null);
        return room;
    }

    /** The stand-in's game runs: its stream (a player's or a watcher's) says so, and its scene has these places on its map. */
    private void runningGame(MethodDescriptor<?, ?> stream, DetectiveProto.GameState... places) {
        // Type 2 and label game-7 are what the running room reads.
        larpGame.reply(stream, DetectiveMessages.RoomStateResponse.newBuilder()
                .setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder().setType(2).setLabel("game-7")).build());
        DetectiveMessages.MsgPayload.MsgPayloadBuilder map = DetectiveMessages.MsgPayload.newBuilder().setExtra(DetectiveMessages.MsgPayload.Extra.newBuilder()
                .setDetail(DetectiveProto.TextDetail.newBuilder().setText("map")));
        // Each place is also added to the scene's players.
        for (DetectiveProto.GameState place : places) map.addPlayers(place);
        larpGame.reply(RoomServiceMethods.getGetSceneMethod(), DetectiveMessages.GetSceneResponse.newBuilder()
                .setPayload(DetectiveMessages.Payload.newBuilder().addAllPlaces(Arrays.asList(places)).setScene(map)).build());
    }

    /** The map's hot area of the place named name, or null. */
    private static View hotView(LivingLarpFragment room, String name) {
        // Hot areas are the map container's children, each tagged with its place.
        ViewGroup map = room.requireView().findViewById(R.id.fl_map_container);
        for (int i = 0; i < map.getChildCount(); i++) {
            Object tag = map.getChildAt(i).getTag();
            if (tag instanceof DetectiveProto.GameState && ((DetectiveProto.GameState) tag).getName().equals(name)) return map.getChildAt(i);
        }
        // Null until the map is laid out.
        return null;
    }

    private <T> T sent(Class<T> type) {
        // The first request of the type; get() throws if none has arrived yet, so callers await
        // one first.
        return type.cast(larpGame.requests.stream().filter(type::isInstance).findFirst().get());
    }

    private static PlaceFragment awaitPanel(LivingLarpFragment room) throws InterruptedException {
        // The panel is added under the tag PlaceFragment.
        MainLooper.await(() -> room.getChildFragmentManager().findFragmentByTag("PlaceFragment") != null);
        return (PlaceFragment) room.getChildFragmentManager().findFragmentByTag("PlaceFragment");
    }

    private static ViewGroup awaitButtons(PlaceFragment panel, int count) throws InterruptedException {
        // Waits for the dialog and for at least count buttons.
        MainLooper.await(() -> panel.getDialog() != null
                && ((ViewGroup) panel.getDialog().findViewById(R.id.fl_btn_container)).getChildCount() >= count);
        return panel.getDialog().findViewById(R.id.fl_btn_container);
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black RGB image of the given size, encoded as PNG; only its size matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * A started larp room whose play book is on the phone, with the game's stand-in at the room's endpoint:
     * the room opens the play book and joins the game. The stand-in answers as the test set it up before.
     */
    private Fragment openLarpGame(String roomId, String endpointId, String playbookId) throws Exception {
        // The room's endpoint reply lives under the server's GET folder, named by the endpoint id.
        larpEndpoint = new File(new File(AppServer.class.getResource("/stubserver/cms").toURI()), "GET/room/grpcendpoint/" + endpointId + ".json");
        // The play book is named by the MD5 of its id, in the app's play book folder.
        larpPlaybook = new File(PlayBookManager.getPlaybookDir(app), Md5Utils.md5(playbookId) + ".zip");
        // The intro text is written first, then the package entries in the order they were put.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(larpPlaybook))) {
            zip.putNextEntry(new ZipEntry("TEXT@intro"));
            zip.write("The lantern is out.".getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> entry : larpPackage.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        // The endpoint folder may not exist yet.
        larpEndpoint.getParentFile().mkdirs();
        // start returns the game server's port, which is written into the endpoint reply.
        Files.write(larpEndpoint.toPath(), ("{\"addr\": \"127.0.0.1\", \"port\": " + larpGame.start(0) + "}").getBytes(StandardCharsets.UTF_8));
        // The version check and the password are answered before the room opens.
        larpGame.reply(RoomServiceMethods.getCheckPlaybookVersionMethod(), DetectiveMessages.CheckPlaybookVersionResponse.getDefaultInstance());
        larpGame.reply(RoomServiceMethods.getGetPlaybookPasswordMethod(), DetectiveMessages.GetPlaybookPasswordResponse.newBuilder().setPassword("pw").build());
        return openRoom(roomId);
    }

    /** Enters the room from its link, as the user does: the link opens the room loader, which opens the room's bridge. */
    private Fragment openRoomFromLink(String roomId) throws Exception {
        // Handling the link starts the room loader.
        new DeepLinkHandler().handleUri("bbdzt://livingroom?id=" + roomId, app);
        // Each screen is built from the intent the previous screen started.
        Robolectric.buildActivity(LoadRoominfoActivity.class, MainLooper.awaitStarted(LoadRoominfoActivity.class)).setup();
        Robolectric.buildActivity(LivingBridgeActivity.class, MainLooper.awaitStarted(LivingBridgeActivity.class)).setup();
        // The bridge starts the room, which opens as usual.
        return openRoom(MainLooper.awaitStarted(LivingActivity.class));
    }

    private static int messageCount(LivingActivity room) {
        // Counts the chat rows of the given room.
        return ((RecyclerView) room.findViewById(R.id.rv_room_messages)).getAdapter().getItemCount();
    }

    /**
     * %d is the message id; each send gives it a different value.
     */
    private static final String GIFT = "{'id': %d, 'action': 1300, 'pri': 0, 'param': \"{'gift_id': 7, 'gift_count': 2,"
            + " 'is_from_box': false, 'from_user': {'id': 'u1', 'nickname': 'Mira'}, 'to_user': {'id': 'u2', 'nickname': 'Tobin'}}\"}";

    @Test
    public void anAnnouncementOfOneLinkShowsTheLinksText() throws Exception {
        enterVoiceRoom();
        // The message goes from "server" into the room's channel.
        RtmServer.messageForTest("server", "room_voice1", "{'id': 7, 'action': 1500, 'pri': 0,"
                + " 'param': \"{'content': '<a href=\\\"bbdzt://uid?uid=5\\\">Night show at nine</a>'}\"}");
        // The announcement shows the link's text.
        MainLooper.await(() -> messageCount(activity) > 0 && lastMessage().contains("Night show at nine"));
    }

    @Test
    public void theRoomHearsTheSignalsOfItsOwnChannelUntilItIsLeft() throws Exception {
        LivingBaseFragment room = (LivingBaseFragment) openRoomFromLink("voice1");
        // The seats and gift 7 are in.
        MainLooper.await(() -> room.hasUserBanned("u1") && activity.getGiftData(7) != null);
        // The seats list, used to check which user is on seat row 2.
        RecyclerView seats = room.requireView().findViewById(R.id.rv_room_broadcasters);

        // the server signals into the channel of the room's token reply (room_voice1)
        RtmServer.messageForTest("server", "room_voice1", "{'id': 1, 'action': 1001, 'pri': 0,"
                + " 'param': \"{'broadcaster': {'idx': 2, 'user': {'id': '5150', 'nickname': 'Orsolya'}}}\"}");
        // Waits for the seat message.
        MainLooper.await(() -> messageCount(activity) > 0 && lastMessage().startsWith("Orsolya"));
        // The message holds the take-seat text.
        assertTrue(lastMessage(), lastMessage().contains(app.getString(R.string.shangle)));
        // The new user is on seat row 2.
        assertTrue(Rows.texts(Rows.bind(seats, 2)).contains("[Orsolya]"));

        // The gift goes through the channel, not the presenter.
        RtmServer.messageForTest("server", "room_voice1", String.format(GIFT, 2));
        MainLooper.await(() -> lastMessage().startsWith("Mira give Tobin 2") && lastMessage().contains("Rose"));

        // The down-mic message for seat 2 clears it.
        RtmServer.messageForTest("server", "room_voice1", "{'id': 3, 'action': 1002, 'pri': 0, 'param': \"{'uid': '5150', 'idx': 2}\"}");
        MainLooper.await(() -> !Rows.texts(Rows.bind(seats, 2)).contains("[Orsolya]"));

        // another room's channel is not this room's
        int shown = messageCount(activity);
        RtmServer.messageForTest("server", "room_wed1", String.format(GIFT, 4));
        MainLooper.idle();
        // The message was not shown.
        assertEquals(shown, messageCount(activity));

        // left, the room hears its channel no more; the next room hears its own
        LivingActivity first = activity;
        first.onBackPressed();
        MainLooper.await(first::isFinishing);
        // The first room is destroyed, so it stops hearing its channel.
        screen.pause().stop().destroy();
        openRoomFromLink("wed1");
        // Waits for the second room's join and gifts.
        MainLooper.await(() -> requests("POST", "/interactive/room/wed1/join") > 0 && activity.getGiftData(7) != null);
        RtmServer.messageForTest("server", "room_wed1", String.format(GIFT, 5));
        MainLooper.await(() -> messageCount(activity) > 0 && lastMessage().startsWith("Mira give Tobin 2"));
        // the room's loads end in this test
        MainLooper.awaitAnswered(server);

        // The new room's message count.
        int second = messageCount(activity);
        RtmServer.messageForTest("server", "room_voice1", String.format(GIFT, 6));
        MainLooper.idle();
        // Neither the old room nor the new one shows the message sent to the first room's channel.
        assertEquals(shown, messageCount(first));
        assertEquals(second, messageCount(activity));
    }
}
