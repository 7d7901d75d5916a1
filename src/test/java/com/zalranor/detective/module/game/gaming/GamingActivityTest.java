/*
 * Drives GamingActivity end to end. The test plays the game server through a StandInGameServer on
 * a local port: rpc.reply queues replies and stream messages, and rpc.requests records what the
 * app sent. The HTTP stub serves the rest. setUp writes the room's endpoint reply with that port,
 * creates and binds GameStreamService, opens the table and waits for its first loads. Tests feed
 * room state through stream(), tap views, and check dialogs, toasts and requests. tearDown stops
 * everything in order and resets the shared PlayBookManager.
 */
package com.zalranor.detective.module.game.gaming;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.module.home.HomeTabsLayoutTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.CommonProto;
import com.zalranor.detective.CommonServiceGrpc;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.RoomServiceMethods;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.module.game.gaming.cluedetail.ClueListFragment;
import com.zalranor.detective.module.game.gaming.gamereward.GameRewardKTFragment;
import com.zalranor.detective.module.game.gaming.votefragment.VoteFragment;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;
import com.zalranor.detective.utils.extract.PlayBookManager;

import io.grpc.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The game table's jobs, driven as the program drives them: the room stream (opened by the wait room)
 * brings the game server's messages from the RPC stand-in, and the player taps the table.
 */
@RunWith(RobolectricTestRunner.class)
public class GamingActivityTest {

    /**
     * The room id appears in the intent, in the endpoint file's name, in every room request the
     * tests check, and as the game id where a test sets one.
     */
    private static final String ROOM = "r-table";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new instance is made for each test, started in setUp and stopped in tearDown. rpc.reply
     * queues replies per method, and rpc.requests records each request in the order it arrived,
     * which indexed reads such as get(0) rely on.
     */
    private final StandInGameServer rpc = new StandInGameServer();
    private StubServer http;
    /**
     * Kept so that tearDown can delete it. The file is written into the stub's resources at run
     * time, and a leftover copy would name a port from an earlier run.
     */
    private File endpointReply;
    private ServiceController<GameStreamService> serviceController;
    /**
     * The service taken from its binder. Tests open the room stream on it directly, as the wait
     * room would.
     */
    private GameStreamService service;
    private ActivityController<GamingActivity> controller;
    /**
     * Several tests set this activity's fields (playBookInfo, currentUid) directly before
     * streaming.
     */
    private GamingActivity table;

    @Before
    public void setUp() throws Exception {
        http = AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        UserPreferences.getInstance().setToken("token-1");
        // start(0) returns the port the server listens on. The shared gRPC client and the endpoint
        // file both use that port, so calls outside the room stream reach the same server.
        int port = rpc.start(0);
        GrpcClient.connect("127.0.0.1", port);
        // the stream's endpoint reply names the RPC stand-in's port, only known once it runs
        endpointReply = new File(new File(AppServer.class.getResource("/stubserver/cms").toURI()),
                "GET/room/grpcendpoint/" + ROOM + ".json");
        // The file's path under the stub's cms resources spells the method and path of the
        // endpoint request, GET /room/grpcendpoint/r-table. Its folders may not exist yet, so they
        // are made first.
        endpointReply.getParentFile().mkdirs();
        Files.write(endpointReply.toPath(), ("{\"addr\": \"127.0.0.1\", \"port\": " + port + "}").getBytes(StandardCharsets.UTF_8));

        Intent intent = GameStreamService.createIntent(app);
        serviceController = Robolectric.buildService(GameStreamService.class, intent).create();
        GameStreamService created = serviceController.get();
        // Registering the binder with the shadow application makes the activity's bindService
        // connect to this same service instance, not a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameStreamService.class), created.onBind(intent));
        // onBind is called a second time only to reach the service object through LocalBinder.
        service = ((GameStreamService.LocalBinder) created.onBind(intent)).getService();

        // The request count before the table opens, so the wait below looks only at requests the
        // table makes.
        int before = http.getRequests().size();
        // as the wait room opens it when the game starts
        controller = Robolectric.buildActivity(GamingActivity.class, GamingActivity.newIntent(app, ROOM, "Night Train")).setup();
        table = controller.get();
        // Waits for the table's start-up loads: one gift in giftData, and the emotion product list
        // request. runFor then lets what those replies posted run, so each test starts from a
        // quiet looper.
        await(() -> table.giftData.size() == 1);
        await(() -> http.getRequests().stream().skip(before).anyMatch(r -> r.path.equals("/emotion/product/list")));
        runFor(300);
    }

    @After
    public void tearDown() throws Exception {
        // The activity goes first, before the service it is bound to.
        controller.pause().stop().destroy();
        // The room stream is ended before the service is destroyed.
        service.quitStream();
        // the service ends with the table, and its retry and heartbeat timers with it, so none fires in a later test
        serviceController.destroy();
        // shutdownNow cancels any call still open on the client channel before the server it talks
        // to stops.
        GrpcClient.getChannel().shutdownNow();
        rpc.stop();
        // Removing the file keeps this test's port out of the next test.
        endpointReply.delete();
        // PlayBookManager is a singleton that the tests change. Its book state is set back to null
        // and hints back on, so the next test starts without a book.
        PlayBookManager.getInstance().setBookState(null);
        PlayBookManager.getInstance().setShowHints(true);
        // replies and stream ends still on their way land here, not in the next test's start
        runFor(300);
    }

    @Test
    public void aGrantedClueOpensWithItsGrantText() throws Exception {
        // A grant clue message with its text, a clue detail c1 and an image uuid. The table
        // answers by showing ClueListFragment. Rows.texts puts each view's text in brackets, so
        // "[You found a letter]" matches one whole view.
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setGrantClue(DetectiveMessages.MessageEntry.newBuilder()
                .setText("You found a letter")
                .setDetail(DetectiveMessages.MessageEntry.ClueDetail.newBuilder().setId("c1").setTitle("Letter")
                        .setClueInfo(DetectiveProto.Config.newBuilder().setUuid("img-1")))).build());

        ClueListFragment clues = (ClueListFragment) awaitDialogFragment("ClueListFragment");
        // the clue's page comes with the pager's first layout
        awaitClock(() -> texts(clues).contains("[You found a letter]"));
    }

    @Test
    public void aDecisionListsItsChoicesAndSendsTheTappedOne() throws Exception {
        // The decision's title d1 and each item's note are what the answer carries back. The
        // question text shows from the author field.
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setDecision(DetectiveMessages.DataWrapper.newBuilder()
                .setProfile(DetectiveMessages.CaseReport.newBuilder().setTitle("d1").setAuthor("Who opens the door?")
                        .setYear(30).setLevel(30).setSingleChoice(true)
                        .addItems(DetectiveMessages.CaseReport.Evidence.newBuilder().setName("Alice").setNote("a"))
                        .addItems(DetectiveMessages.CaseReport.Evidence.newBuilder().setName("Bob").setNote("b")))).build());
        RecyclerView decisions = table.findViewById(R.id.rv_decision);
        // The decision makes one row in rv_decision. Rows.bind binds it by hand, so it can be read
        // before any layout pass.
        await(() -> decisions.getAdapter().getItemCount() == 1);

        View row = Rows.bind(decisions, 0);
        String shown = Rows.texts(row);
        assertTrue(shown, shown.contains("[Alice][Bob]") && shown.contains("[Who opens the door?]"));
        // The reply is queued before the tap, so the MakeDecision call finds it. Its data text
        // comes back as the toast awaited below.
        rpc.reply(RoomServiceMethods.getMakeDecisionMethod(), DetectiveMessages.MakeDecisionResponse.newBuilder().setData("Bob it is").build());
        ((ViewGroup) row.findViewById(R.id.ll_decision_parent)).getChildAt(1).performClick();

        await(() -> "Bob it is".equals(latestToast()));
        // Tapping the second choice, Bob with note b, sends the title d1 as first and b as second.
        DetectiveMessages.MakeDecisionRequest sent = (DetectiveMessages.MakeDecisionRequest) rpc.requests.get(1);
        assertEquals("d1", sent.getFirst());
        assertEquals("b", sent.getSecond());
        // the choices stand one under another in the play area, each with room
        layOut(table);
        // After a real layout pass the children are measured. The second choice must have height
        // and start at or below the first one's bottom.
        ViewGroup choices = decisions.getChildAt(0).findViewById(R.id.ll_decision_parent);
        assertTrue(choices.getChildAt(1).getHeight() > 0 && choices.getChildAt(1).getTop() >= choices.getChildAt(0).getBottom());
    }

    @Test
    public void theRoomsPlayersTakeTheirSeatsInThePlayArea() throws Exception {
        // the play book's roles, as the wait room's download leaves them
        table.playBookInfo = DetectiveProto.CaseScenario.newBuilder().addActions(DetectiveProto.Config2.newBuilder().setTitle("c1").setSubtitle("Conductor")).build();
        // The book is set on both the table and PlayBookManager. tearDown sets the manager's book
        // back to null.
        PlayBookManager.getInstance().setBookState(table.playBookInfo);
        // Counted before the stream, so the /user/setting wait below counts only requests caused
        // by the room info.
        int before = http.getRequests().size();
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder().setRoomId(ROOM)
                .addItems(DetectiveMessages.Item.newBuilder().setName("u1").setSelectedCharacterId("c1")).addItems(DetectiveMessages.Item.newBuilder().setName("u2"))).build());
        RecyclerView seats = table.findViewById(R.id.rv_players);
        // Two seats: u1 picked c1, which the book maps to Conductor, and u2 picked no role.
        await(() -> seats.getAdapter().getItemCount() == 2);
        // The room info also makes the table ask for user settings. runFor lets that reply be
        // applied before the layout pass.
        await(() -> http.getRequests().stream().skip(before).anyMatch(r -> r.path.equals("/user/setting")));
        runFor(300);

        // a seat shows the role its player chose, one the book does not hold binds without it, and both have room
        layOut(table);
        assertEquals(2, seats.getChildCount());
        assertTrue(Rows.texts(seats.getChildAt(0)).contains("[Conductor]"));
        // The second seat must have height and end inside the list, so both seats fit without
        // scrolling.
        assertTrue(seats.getChildAt(1).getHeight() > 0 && seats.getChildAt(1).getBottom() < seats.getHeight());
    }

    @Test
    public void aSceneChangeShowsItsTitleAndText() throws Exception {
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setChangeScene(DetectiveMessages.Join.newBuilder()
                .setName("Night falls").setTitle("The lights go out")).build());

        // CinematicFragment is the scene-change animation. The dialog checked next comes only once
        // the looper clock has moved past it, hence awaitClock rather than await.
        awaitDialogFragment("CinematicFragment");
        // the scene's dialog comes when the scene-change animation is through
        awaitClock(() -> ShadowDialog.getLatestDialog() != null
                && Rows.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[Night falls]"));
        assertTrue(Rows.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[The lights go out]"));
    }

    @Test
    public void aTrackSentByTheServerOpensThePlayerWithItsTitle() throws Exception {
        // A media player message with item id a1 and the title in its value. The player fragment
        // shows the title even though the audio cannot load.
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setMediaPlayer(DetectiveMessages.KeyValueEntry.newBuilder()
                .setItem(DetectiveMessages.Item.newBuilder().setId("a1")).setValue("Rain song")).build());

        DialogFragment player = awaitDialogFragment("GamingMediaPlayerFragment");
        assertEquals("Rain song", ((TextView) player.requireView().findViewById(R.id.tv_media_title)).getText().toString());
        // the play book holds no such audio
        await(() -> app.getString(R.string.load_media_source_failed).equals(latestToast()));
    }

    @Test
    public void aGiftShowsABarWithTheGiftAndItsCount() throws Exception {
        // The bar's name Rose appears nowhere in the message, so it comes from the gift list
        // loaded in setUp, looked up by text3. Count 3 shows as x3.
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setGift(DetectiveMessages.Pong.newBuilder()
                .setText2("2").setText1("1").setText3("7").setCount(3)).build());

        ViewGroup bars = table.findViewById(R.id.ll_gift_container);
        await(() -> bars.getChildCount() == 1);
        String shown = Rows.texts(bars.getChildAt(0));
        assertTrue(shown, shown.contains("Rose") && shown.contains("[x3]"));
    }

    @Test
    public void aGiftWithoutItsGiftIdShowsNoBarAndTheNextGiftStillShows() throws Exception {
        // The first gift has an empty text3 and must add no bar. The second is a full gift, so
        // exactly one bar shows, and it is the second gift's.
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setGift(DetectiveMessages.Pong.newBuilder()
                        .setText2("2").setText1("1").setText3("").setCount(1)).build(),
                DetectiveMessages.RoomStateResponse.newBuilder().setGift(DetectiveMessages.Pong.newBuilder()
                        .setText2("2").setText1("1").setText3("7").setCount(3)).build());

        ViewGroup bars = table.findViewById(R.id.ll_gift_container);
        await(() -> bars.getChildCount() == 1);
        String shown = Rows.texts(bars.getChildAt(0));
        assertTrue(shown, shown.contains("Rose") && shown.contains("[x3]"));
    }

    @Test
    public void theEndingShowsThePlayersOwnRewardThenTheRoomsResultWhereAPraiseIsSent() throws Exception {
        // Results are keyed by user id, so the entry under "1" belongs to the signed-in user. Its
        // page "12" shows as the score after the score_empty text.
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setRoomGameResult(DetectiveMessages.Mission.newBuilder()
                .putEntries("1", DetectiveMessages.SceneInfo.newBuilder().setPage("12").setTotal(40).setLevel(2).build())).build());

        DialogFragment reward = awaitDialogFragment("GameRewardKTFragment");
        assertTrue(reward instanceof GameRewardKTFragment);
        assertEquals(app.getString(R.string.score_empty) + "12",
                ((TextView) reward.requireView().findViewById(R.id.tvScore)).getText().toString());

        // the player has seen it
        RecyclerView buttons = reward.requireView().findViewById(R.id.rvButtons);
        ((ViewGroup) Rows.bind(buttons, buttons.getAdapter().getItemCount() - 1)).getChildAt(0).performClick();

        // Tapping the first child of the last button closes the reward and opens
        // GameResultFragment. Its rows come from the /game/result/detail reply, which was asked
        // for with room_id.
        DialogFragment result = awaitDialogFragment("GameResultFragment");
        RecyclerView players = result.requireView().findViewById(R.id.rv_players);
        // The result list fills only after that request answers, so the adapter's data is awaited.
        await(() -> ((BaseQuickAdapter<?, ?>) players.getAdapter()).getData().size() == 2);
        // the player's own row comes first
        String own = Rows.texts(Rows.bind(players, 0));
        assertTrue(own, own.contains("[Marlow]") && own.contains("[Conductor]") && own.contains("[95]"));
        View other = Rows.bind(players, 1);
        assertTrue(Rows.texts(other).contains("[Mira]"));
        assertTrue(AppServer.lastRequest("/game/result/detail").query.contains("room_id=" + ROOM));

        // the player praises Mira
        rpc.reply(RoomServiceMethods.getCommentPlayerMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        // The praise reply is queued first. The CommentPlayerRequest is found by type, since other
        // requests come before it, and it carries u1 as player id and the room id.
        other.findViewById(R.id.iv_praise).performClick();
        await(() -> app.getString(R.string.submit_successfully_evaluate).equals(latestToast()));
        DetectiveMessages.CommentPlayerRequest praise = (DetectiveMessages.CommentPlayerRequest) rpc.requests.stream()
                .filter(r -> r instanceof DetectiveMessages.CommentPlayerRequest).findFirst().get();
        assertEquals("u1", praise.getPlayerId());
        assertEquals(ROOM, praise.getRoomId());
    }

    @Test
    public void aCountdownShowsItsTitleAndTheSecondsLeft() throws Exception {
        // the level is the time left in milliseconds
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setCountdown(DetectiveMessages.Notice2.newBuilder()
                .setLevel(60000).setDescription("Search ends")).build());

        // 60000 ms is 60 seconds. The shown value must read from 50s to 59s: 60s does not match,
        // so at least one tick has passed, and fewer than eleven have.
        View countdown = table.findViewById(R.id.layout_count_down);
        TextView seconds = countdown.findViewById(R.id.tv_count_down_time);
        await(() -> countdown.getVisibility() == View.VISIBLE && seconds.getText().toString().matches("5\\ds"));
        assertEquals("Search ends", ((TextView) countdown.findViewById(R.id.tvCountDownTitle)).getText().toString());
    }

    @Test
    public void finishingTheRoundAsksTheServerToLeaveAndCloses() throws Exception {
        // No stream is opened in this test, so the leave request is the first one the server
        // receives.
        rpc.reply(RoomServiceMethods.getLeaveRoomMethod(), CommonProto.GeneralResponse.getDefaultInstance());

        table.findViewById(R.id.btn_finish_round).performClick();

        await(() -> table.isFinishing());
        assertEquals(ROOM, ((DetectiveMessages.LeaveRoomRequest) rpc.requests.get(0)).getRoomId());
    }

    @Test
    public void aBarrageWrittenInTheChatIsSentToTheRoom() throws Exception {
        // The chat button shows the chat container. runFor gives the click's posted work time to
        // run before visibility is checked.
        table.findViewById(R.id.iv_chat).performClick();
        runFor(100);
        assertEquals(View.VISIBLE, table.findViewById(R.id.fl_chat_container).getVisibility());

        table.findViewById(R.id.iv_barrage_entrence).performClick();
        // The barrage entry opens a FloatEditorDialog. Submitting posts the text to /room/barrage,
        // and a /room/barrage/info request carries the room id.
        await(() -> ShadowDialog.getLatestDialog() instanceof FloatEditorDialog);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.etContent)).setText("Hello all");
        editor.findViewById(R.id.tvSubmit).performClick();

        await(() -> app.getString(R.string.send_success).equals(latestToast()));
        assertTrue(AppServer.lastRequest("/room/barrage").body.contains("Hello all"));
        assertTrue(AppServer.lastRequest("/room/barrage/info").query.contains("room_id=" + ROOM));
    }

    @Test
    public void theClueButtonOpensTheControllerOnTheRoomsClues() throws Exception {
        // One clue group, Study, is queued as the GetClues reply. The clue button opens the
        // controller on page 1 and asks for the room's clues.
        rpc.reply(RoomServiceMethods.getGetCluesMethod(), DetectiveMessages.ClueListResponse.newBuilder()
                .addGroups(DetectiveMessages.NamedItemList2.newBuilder().setName("Study")).build());

        table.findViewById(R.id.dl_clue).performClick();

        awaitClock(() -> rpc.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.GetCluesRequest));
        assertEquals(ROOM, rpc.requests.stream().filter(r -> r instanceof DetectiveMessages.GetCluesRequest)
                .map(r -> ((DetectiveMessages.GetCluesRequest) r).getRoomId()).findFirst().get());
        assertEquals(1, table.controllerFragment.getCurrentPage());
        // Lets the clue reply be applied before tearDown destroys the table.
        runFor(300);
    }

    @Test
    public void aDroppedRoomStreamShowsTheDisconnectDialogWhoseCloseEndsTheTable() throws Exception {
        // the table hears of the drop in an Rx subscriber on the main looper, which hands what it throws to this handler
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Exceptions are collected instead of rethrown, so a failure in the drop path fails the
        // assert below with its own text.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        Dialog lost;
        try {
            // Three dropped joins end the service's retries. The table then shows the disconnect
            // dialog, found by its tv_message view.
            dropNextJoins();
            service.startPlayStreamAlt(DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId(ROOM).build());
            lost = MainLooper.awaitDialog(R.id.tv_message);
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            // Cleared in finally, so later code on this thread gets default handling even if the
            // wait fails.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }

        assertTrue(Rows.texts(lost.getWindow().getDecorView()).contains("[" + app.getString(R.string.disconnect_tips) + "]"));
        View close = lost.findViewById(R.id.tv_close);
        // The close view must have a size, which shows it has been laid out and can be tapped.
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        await(() -> table.isFinishing());
    }

    @Test
    public void reconnectingFromTheDisconnectDialogJoinsAgainAndLeavingEndsTheTable() throws Exception {
        // The join and its retries all drop, so the dialog comes with its reconnect button.
        dropNextJoins();
        service.startPlayStreamAlt(DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId(ROOM).build());
        Dialog lost = MainLooper.awaitDialog(R.id.tv_confirm);

        // the rejoin drops as well, and the dialog comes again
        dropNextJoins();
        lost.findViewById(R.id.tv_confirm).performClick();
        await(() -> ShadowDialog.getLatestDialog() != lost);
        // Requests 0 to 2 are the three dropped joins, so index 3 is the rejoin from the dialog.
        // It must carry reconnect and the room id.
        DetectiveMessages.JoinRoomRequest rejoin = (DetectiveMessages.JoinRoomRequest) rpc.requests.get(3);
        assertTrue(rejoin.getReconnect());
        assertEquals(ROOM, rejoin.getRoomId());
        // The second dialog is a new one. Its cancel ends the table.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        await(() -> table.isFinishing());
    }

    /** The game server drops the room stream's next three joins, so the service stops retrying and tells the table. */
    private void dropNextJoins() {
        // Each UNAVAILABLE reply fails one join attempt, three in all.
        for (int i = 0; i < 3; i++) {
            rpc.reply(RoomServiceMethods.getJoinRoomMethod(), Status.UNAVAILABLE);
        }
    }

    /** The game server sends the messages on the room stream the wait room opened. */
    private void stream(DetectiveMessages.RoomStateResponse... messages) {
        // The messages are queued as the reply to the next JoinRoom call. The service then joins
        // the room, as the wait room does when the game starts.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), (Object[]) messages);
        service.startPlayStreamAlt(DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId(ROOM).build());
    }

    private DialogFragment awaitDialogFragment(String tag) throws InterruptedException {
        // A fragment counts as shown once it is added and its view exists. A tag found before its
        // view is made would fail the requireView calls that follow.
        await(() -> {
            Fragment shown = table.getSupportFragmentManager().findFragmentByTag(tag);
            return shown != null && shown.isAdded() && shown.getView() != null;
        });
        // The cast fails if the tag names a fragment that is not a DialogFragment.
        return (DialogFragment) table.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String texts(DialogFragment shown) {
        // A DialogFragment's content lives in its dialog's own window, not under the activity's
        // views.
        return Rows.texts(shown.getDialog().getWindow().getDecorView());
    }

    /** As MainLooper.await, with the looper's clock moving too, for delayed posts and layout passes. */
    private static void awaitClock(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of 50 ms of looper time plus 50 ms of real sleep, about 10 seconds
        // on each clock, before the AssertionError. The sleep lets replies arrive on gRPC threads,
        // and the idle runs what they posted and what has fallen due.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static void runFor(long millis) throws InterruptedException {
        // idle() runs only what is already due, without moving the clock. For 300 the loop runs
        // six times (0, 50, … 250), and a final idle follows the last sleep.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast yet this gives null, which never equals the awaited text. A plain text
        // toast has no custom view, so its text comes from the shadow; a custom view is searched
        // for its first text.
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return firstText(toast.getView());
    }

    private static String firstText(View view) {
        // Searches depth-first with children in order, and the first TextView found wins even if
        // its text is empty. A tree with no TextView gives null.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    @Test
    public void queuedCinematicsPlayOneAfterTheOtherAndClosingAPromptLeavesTheStreamOpen() throws Exception {
        // Two cinematics, keyed k1 and k2, each with one section. The fragment shows that
        // section's text as the speaker's name.
        table.playBookInfo = DetectiveProto.CaseScenario.newBuilder()
                .putCinematics("k1", DetectiveProto.Cinematic.newBuilder().addSections(DetectiveProto.SceneInfo2.newBuilder().setText("Conductor")).build())
                .putCinematics("k2", DetectiveProto.Cinematic.newBuilder().addSections(DetectiveProto.SceneInfo2.newBuilder().setText("Porter")).build()).build();
        // the room info asks for the heartbeat settings: a beat a second
        rpc.reply(CommonServiceGrpc.getGetConfigMethod(), CommonProto.ConfigResponse.newBuilder().setHeartbeatInterval(1).build());
        // Four messages in one stream, in order: room info, a Simple barrage shown as a prompt,
        // then the two cinematics. Both cinematics use the same fragment tag, and the second waits
        // for the first to close.
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder().setLabel(ROOM)).build(),
                DetectiveMessages.RoomStateResponse.newBuilder().setBarrage(DetectiveMessages.DisplayMessage.newBuilder()
                        .setDisplayType(DetectiveMessages.DisplayType.Simple).setContent("Search the cabin")).build(),
                DetectiveMessages.RoomStateResponse.newBuilder().setPlayCinematic(DetectiveMessages.Clue.newBuilder().setText("k1")).build(),
                DetectiveMessages.RoomStateResponse.newBuilder().setPlayCinematic(DetectiveMessages.Clue.newBuilder().setText("k2")).build());

        DialogFragment first = awaitDialogFragment("CinematicFragment");
        assertEquals("Conductor", ((TextView) first.requireView().findViewById(R.id.tv_npc_name)).getText().toString());
        // the player taps the first through, and the second comes
        View next = first.requireView().findViewById(R.id.tv_continue);
        // The continue click repeats each round until the first fragment is removed, so the test
        // does not depend on how many taps or how much clock time it needs.
        awaitClock(() -> {
            next.performClick();
            return !first.isAdded();
        });
        DialogFragment second = awaitDialogFragment("CinematicFragment");
        assertEquals("Porter", ((TextView) second.requireView().findViewById(R.id.tv_npc_name)).getText().toString());

        // The prompt is picked from all shown dialogs by its text, since the latest dialog may be
        // another one.
        Dialog prompt = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && Rows.texts(d.getWindow().getDecorView()).contains("[Search the cabin]")).findFirst().get();
        // Confirming closes only the prompt, and the table stays open.
        prompt.findViewById(R.id.btn_confirm).performClick();
        assertTrue(!prompt.isShowing() && !table.isFinishing());
        // the stream is still open: its heartbeat goes on
        long beats = rpc.requests.stream().filter(r -> r instanceof CommonProto.Heartbeat).count();
        // Two beats more than the count taken after the confirm, so one beat already on its way
        // cannot pass the check alone.
        await(() -> rpc.requests.stream().filter(r -> r instanceof CommonProto.Heartbeat).count() >= beats + 2);
    }

    @Test
    public void aSceneHoldingAVoteOpensItAndAChoiceSendsTheVote() throws Exception {
        // the wait room names the game
        PlayBookManager.getInstance().setGameId(ROOM);
        // The scene, vote and submit replies are all queued up front. The vote has one choice
        // question, q1, with options p and c.
        rpc.reply(RoomServiceMethods.getGetSceneMethod(), DetectiveMessages.GetSceneResponse.newBuilder()
                .setPayload(DetectiveMessages.Payload.newBuilder().setTitle("list-1")).build());
        rpc.reply(RoomServiceMethods.getGetVoteMethod(), DetectiveMessages.VoteResponse.newBuilder()
                .setResult(DetectiveMessages.VoteResponse.Result.newBuilder().setVoteId("v1").setCountDownMs(600000)
                        .addItems(DetectiveMessages.ChoiceOption.newBuilder().setId("q1").setLabel("Who did it?")
                                .setAction(DetectiveProto.QuestionType.Choice)
                                .addRequirements(DetectiveMessages.SceneStep.newBuilder().setPrimaryText("The porter").setSecondaryText("p"))
                                .addRequirements(DetectiveMessages.SceneStep.newBuilder().setPrimaryText("The cook").setSecondaryText("c")))).build());
        rpc.reply(RoomServiceMethods.getSubmitVoteMethod(), DetectiveMessages.SubmitVoteResponse.getDefaultInstance());

        // the room info that says the game runs
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder().setRoomId(ROOM).setType(2)).build());

        // The VoteFragment sits in fl_vote_container without a tag, so it is looked up by
        // container id. The scene request must carry ROOM, the game id set above.
        await(() -> table.getSupportFragmentManager().findFragmentById(R.id.fl_vote_container) instanceof VoteFragment);
        VoteFragment vote = (VoteFragment) table.getSupportFragmentManager().findFragmentById(R.id.fl_vote_container);
        assertEquals(ROOM, rpc.requests.stream().filter(r -> r instanceof DetectiveMessages.GetSceneRequest)
                .map(r -> ((DetectiveMessages.GetSceneRequest) r).getText()).findFirst().get());
        // The question page is the vote's first child fragment, and it is awaited until its view
        // exists.
        awaitClock(() -> !vote.getChildFragmentManager().getFragments().isEmpty()
                && vote.getChildFragmentManager().getFragments().get(0).getView() != null);
        RecyclerView options = vote.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv_questions);
        // the options as the page lays them out; the player taps the second
        layOut(table);
        assertEquals(2, options.getChildCount());
        assertTrue(Rows.texts(options.getChildAt(1)).contains("[The cook]"));
        // The second option is The cook. Its secondary text c is sent as the answer to q1,
        // together with vote id v1.
        options.getChildAt(1).performClick();
        vote.requireView().findViewById(R.id.btn_next).performClick();

        awaitClock(() -> rpc.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.SubmitVoteRequest));
        DetectiveMessages.SubmitVoteRequest sent = (DetectiveMessages.SubmitVoteRequest) rpc.requests.stream()
                .filter(r -> r instanceof DetectiveMessages.SubmitVoteRequest).findFirst().get();
        assertEquals("v1", sent.getVoteId());
        assertEquals("c", sent.getMetadataMap().get("q1"));
    }

    @Test
    public void aVoteResultShowsTheRealKillerAndTheTableStays() throws Exception {
        PlayBookManager.getInstance().setGameId(ROOM);
        // One chapter with its title, and one step whose title shows as the answer.
        rpc.reply(RoomServiceMethods.getGetFinalVoteResultMethod(), DetectiveMessages.FinalVoteResultResponse.newBuilder()
                .addChapters(DetectiveMessages.ChapterItem.newBuilder().setTitle("Who killed the conductor?").setVoteMode(1)
                        .addSteps(DetectiveMessages.SceneStep.newBuilder().setTitle("The porter"))).build());

        // An empty vote result message is enough. The table then asks for the final result by game
        // id.
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setVoteResult(DetectiveMessages.Role.getDefaultInstance()).build());

        DialogFragment killer = awaitDialogFragment("RealKillerFragment");
        RecyclerView results = killer.requireView().findViewById(R.id.rc_game_killer);
        String shown = Rows.texts(Rows.bind(results, 0));
        assertTrue(shown, shown.contains("[Who killed the conductor?]") && shown.contains("[The porter]"));
        assertEquals(ROOM, rpc.requests.stream().filter(r -> r instanceof DetectiveMessages.GetFinalVoteResultRequest)
                .map(r -> ((DetectiveMessages.GetFinalVoteResultRequest) r).getGameId()).findFirst().get());
        // After 300 ms more, the table and the killer fragment must both still be there.
        runFor(300);
        assertTrue(!table.isFinishing() && killer.isAdded());
    }

    @Test
    public void aSeatTapOpensItsCardAndAnAbilityOnItSendsUseAbility() throws Exception {
        PlayBookManager.getInstance().setGameId(ROOM);
        // The ability list maps label to ability id and rank to the shown name, so ab-1 shows as
        // Pick the lock.
        rpc.reply(RoomServiceMethods.getGetCharacterAbilityListMethod(), DetectiveMessages.AbilityListResponse.newBuilder()
                .addProfiles(DetectiveMessages.PlayerProfile.newBuilder().setLabel("ab-1").setRank("Pick the lock").setTitle("lock")).build());
        rpc.reply(RoomServiceMethods.getUseAbilityMethod(), DetectiveMessages.UseAbilityResponse.getDefaultInstance());
        seatTheUser();

        RecyclerView seats = table.findViewById(R.id.rv_players);
        layOut(table);
        // After layout the first seat is the user's. Tapping its role avatar opens
        // RoomPlayerFragment, found by tag.
        seats.getChildAt(0).findViewById(R.id.iv_role_avatar).performClick();

        await(() -> table.getSupportFragmentManager().findFragmentByTag("RoomPlayerFragment") != null);
        Fragment card = table.getSupportFragmentManager().findFragmentByTag("RoomPlayerFragment");
        ViewGroup abilities = card.requireView().findViewById(R.id.fbl_player_ablities);
        awaitClock(() -> abilities.getChildCount() == 1);
        assertTrue(Rows.texts(abilities).contains("[Pick the lock]"));
        abilities.getChildAt(0).performClick();

        awaitClock(() -> rpc.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.UseAbilityRequest));
        DetectiveMessages.UseAbilityRequest sent = (DetectiveMessages.UseAbilityRequest) rpc.requests.stream()
                .filter(r -> r instanceof DetectiveMessages.UseAbilityRequest).findFirst().get();
        assertEquals("ab-1", sent.getAbilityId());
        assertEquals(ROOM, sent.getGameId());
        // Using the ability also closes the card.
        assertTrue(!card.isAdded());
    }

    @Test
    public void theSkillButtonOpensThePlayersSkillsAndAUseSendsIt() throws Exception {
        PlayBookManager.getInstance().setGameId(ROOM);
        // The skill reply holds items rather than profiles: sk-1, shown as Eavesdrop, with banned
        // set.
        rpc.reply(RoomServiceMethods.getGetSkillsMethod(), DetectiveMessages.AbilityListResponse.newBuilder()
                .addItems(DetectiveMessages.PlayerProfile.newBuilder().setLabel("sk-1").setRank("Eavesdrop").setBanned(true)).build());
        rpc.reply(RoomServiceMethods.getUseAbilityMethod(), DetectiveMessages.UseAbilityResponse.getDefaultInstance());
        seatTheUser();

        table.findViewById(R.id.dl_skill).performClick();

        DialogFragment skills = awaitDialogFragment("SkillFragment");
        RecyclerView list = skills.requireView().findViewById(R.id.rv_skills);
        // the header, then the skill
        awaitClock(() -> list.getAdapter().getItemCount() == 2);
        View skill = Rows.bind(list, 1);
        assertTrue(Rows.texts(skill).contains("[Eavesdrop]"));
        // The use button of the hand-bound row sends UseAbility with sk-1.
        skill.findViewById(R.id.btn_use).performClick();

        awaitClock(() -> rpc.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.UseAbilityRequest));
        assertEquals("sk-1", rpc.requests.stream().filter(r -> r instanceof DetectiveMessages.UseAbilityRequest)
                .map(r -> ((DetectiveMessages.UseAbilityRequest) r).getAbilityId()).findFirst().get());
    }

    @Test
    public void anAbilityInAGrantedClueSendsUseAbility() throws Exception {
        PlayBookManager.getInstance().setGameId(ROOM);
        // A clue ability list with cl-1, named Read it aloud. The granted clue's dialog shows it
        // as a button, found by its text.
        rpc.reply(RoomServiceMethods.getGetClueAbilityListMethod(), DetectiveMessages.AbilityListResponse.newBuilder()
                .addItems(DetectiveMessages.PlayerProfile.newBuilder().setLabel("cl-1").setRank("Read it aloud").setBanned(true)).build());
        rpc.reply(RoomServiceMethods.getUseAbilityMethod(), DetectiveMessages.UseAbilityResponse.getDefaultInstance());
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setGrantClue(DetectiveMessages.MessageEntry.newBuilder()
                .setText("You found a letter")
                .setDetail(DetectiveMessages.MessageEntry.ClueDetail.newBuilder().setId("c1").setTitle("Letter")
                        .setClueInfo(DetectiveProto.Config.newBuilder().setUuid("img-1")))).build());

        ClueListFragment clues = (ClueListFragment) awaitDialogFragment("ClueListFragment");
        awaitClock(() -> button(clues.getDialog().getWindow().getDecorView(), "Read it aloud") != null);
        button(clues.getDialog().getWindow().getDecorView(), "Read it aloud").performClick();

        awaitClock(() -> rpc.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.UseAbilityRequest));
        assertEquals("cl-1", rpc.requests.stream().filter(r -> r instanceof DetectiveMessages.UseAbilityRequest)
                .map(r -> ((DetectiveMessages.UseAbilityRequest) r).getAbilityId()).findFirst().get());
    }

    @Test
    public void anAttributeListShowsItsFirstAttributeInTheBox() throws Exception {
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setAttr(DetectiveMessages.ChapterList.newBuilder()
                .addItem(DetectiveProto.Attribute.newBuilder().setName("Courage").setValue("7"))
                .addItem(DetectiveProto.Attribute.newBuilder().setName("Luck").setValue("2"))).build());

        TextView box = table.findViewById(R.id.tv_attr_box);
        await(() -> box.getVisibility() == View.VISIBLE);
        // Only the first attribute shows: its name, a colon, two spaces and its value, so Courage
        // and 7 read "Courage:  7".
        assertEquals("Courage:  7", box.getText().toString());
        assertTrue(box.isEnabled());
    }

    /** The room's one seat is the user's (u1 in the settings reply), with a role of the play book. */
    private void seatTheUser() throws InterruptedException {
        // currentUid is set by hand to u1, the id the settings reply names, so the one seat counts
        // as the user's and selfBean gets set. runFor then lets the seat's remaining work finish.
        table.currentUid = "u1";
        table.playBookInfo = DetectiveProto.CaseScenario.newBuilder().addActions(DetectiveProto.Config2.newBuilder().setTitle("c1").setSubtitle("Conductor")).build();
        PlayBookManager.getInstance().setBookState(table.playBookInfo);
        stream(DetectiveMessages.RoomStateResponse.newBuilder().setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder().setRoomId(ROOM)
                .addItems(DetectiveMessages.Item.newBuilder().setName("u1").setSelectedCharacterId("c1"))).build());
        await(() -> table.selfBean != null);
        runFor(300);
    }

    private static View button(View view, String text) {
        // Matches only a Button whose text equals the given text; contentEquals also compares the
        // characters of styled text. The search is depth-first and returns the first match, or
        // null if none is found.
        if (view instanceof android.widget.Button && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
