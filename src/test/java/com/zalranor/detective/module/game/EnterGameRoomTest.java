package com.zalranor.detective.module.game;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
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
import com.zalranor.detective.module.game.gaming.GamingActivity;
import com.zalranor.detective.module.game.prepare.PrepareEnterActivity;
import com.zalranor.detective.module.game.roomlist.RoomOrAppointmentListActivity;
import com.zalranor.detective.module.game.roomlist.RoomSalaListFragment;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.game.gaming.giftfragment.CommonGiftFragment;
import com.zalranor.detective.module.game.waitroom.WaitRoomActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.view.StrokeTextView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.giftview.LivingGiftItemView;
import com.zalranor.detective.view.giftview.bean.GiftInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Entering a game room as a player does: a lobby row (or its quick match) opens the prepare step, which
 * opens the wait room; the wait room joins the room's stream on the RPC stand-in, shows the room and
 * opens the table on "game running", and the table shows what the stream sent meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterGameRoomTest {

    /**
     * The Robolectric application, used for intents, string resources and the service binding.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInGameServer rpc = new StandInGameServer();
    /**
     * Files written into the stub server's resource folder during a test (endpoint replies and
     * play book packages); tearDown deletes each one so no later test is served them.
     */
    private final List<File> endpoints = new ArrayList<>();
    /**
     * Controllers of every screen a test opened, newest at index 0, so teardown closes the latest
     * screen before the ones that started it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set in setUp only after the lobby's list fragment shows both rooms, so every test can tap
     * row 0 or row 1.
     */
    private FragmentActivity lobby;

    @Before
    public void setUp() throws Exception {
        // Points the app's HTTP calls at the stub server; the same call returns that server, whose
        // base URL and last requests later tests read.
        AppServer.pointTheApp();
        // A logged-in user "1" with a token; tests that need the user to be the seated player
        // switch the id to "u1" afterwards.
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        UserPreferences.getInstance().setToken("token-1");
        // a user past the first-run guide: a login in an earlier test may have left it on, and its lobby guide would cover the password dialog
        UserPreferences.getInstance().setShowGuide(false);
        int port = rpc.start(0);
        // The client channel must exist before any screen opens; tearDown shuts down this same
        // channel.
        GrpcClient.connect("127.0.0.1", port);
        // the rooms' endpoint replies name the RPC stand-in's port, only known once it runs
        for (String room : new String[]{"g1", "g2"}) {
            File reply = new File(new File(AppServer.class.getResource("/stubserver/cms").toURI()), "GET/room/grpcendpoint/" + room + ".json");
            // The folder may not exist yet in a fresh build output, and Files.write does not
            // create it.
            reply.getParentFile().mkdirs();
            Files.write(reply.toPath(), ("{\"addr\": \"127.0.0.1\", \"port\": " + port + "}").getBytes(StandardCharsets.UTF_8));
            // Recorded so teardown deletes the reply and the next test writes one with its own
            // port.
            endpoints.add(reply);
        }
        // The service is built by hand because Robolectric does not start services on bindService.
        Intent intent = GameStreamService.createIntent(app);
        GameStreamService service = Robolectric.buildService(GameStreamService.class, intent).create().get();
        // Registers this service's binder for its component, so the wait room's bindService is
        // handed this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameStreamService.class), service.onBind(intent));
        // once in, the stream asks for its heartbeat settings and the wait room for its voice settings
        rpc.reply(CommonServiceGrpc.getGetConfigMethod(), CommonProto.ConfigResponse.newBuilder().setHeartbeatInterval(600).build());
        // Two RTC config replies are registered, one for each ask the room is expected to make.
        for (int i = 0; i < 2; i++) {
            rpc.reply(RoomServiceMethods.getGetRtcConfigMethod(), DetectiveMessages.RtcConfigResponse.newBuilder().setZego(DetectiveMessages.ZegoConfig.newBuilder()
                    .setAppId(1).setServer("wss://zego.example").setToken("zt").setUser("1").setRoom("g1")).build());
        }
        // Opened through open() so the lobby is also destroyed at teardown.
        lobby = open(RoomOrAppointmentListActivity.class, RoomOrAppointmentListActivity.newIntent(app, 0));
        // Polls until lobbyFragment finds a list holding both rooms from the stub server; tests
        // assume rows 0 and 1 exist.
        await(() -> lobbyFragment() != null);
    }

    @After
    public void tearDown() {
        // a wait room or table left open would count as the game the user is in for later tests
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        GrpcClient.getChannel().shutdownNow();
        rpc.stop();
        // Deletes the endpoint replies and any package files enterSeatedOnLoadedPlaybook added.
        for (File reply : endpoints) reply.delete();
        // Logs out of both the NIM SDK and its UI kit, since the chat test logs in and the login
        // would otherwise carry into later tests.
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.logout();
    }

    @Test
    public void aRoomOfTheListIsJoinedShownAndItsRunningGameOpensTheTable() throws Exception {
        // The play book has two seats, c1 (Conductor) and c2 (Stowaway), so the wait room's seat
        // list should reach two rows.
        rpc.reply(RoomServiceMethods.getGetPlaybookBasicInfoMethod(), DetectiveMessages.PlaybookBasicInfoResponse.newBuilder()
                .addItems(DetectiveProto.Config2.newBuilder().setTitle("c1").setSubtitle("Conductor"))
                .addItems(DetectiveProto.Config2.newBuilder().setTitle("c2").setSubtitle("Stowaway")).build());
        // One stream reply for the join: g1's room info on play book 31, with u1 on character c2.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomInfo("g1", "31"));

        WaitRoomActivity room = enterFromRow(0);

        DetectiveMessages.JoinRoomRequest join = (DetectiveMessages.JoinRoomRequest) rpc.requests.get(0);
        assertEquals("g1", join.getRoomId());
        TextView name = room.findViewById(R.id.tvRoomName);
        // The room name comes from setRoomName in roomInfo, shown once the stream's first message
        // is handled.
        await(() -> "Night Train".equals(name.getText().toString()));
        // The room number 1024 is shown behind an "ID:" prefix.
        assertEquals("ID:1024", ((TextView) room.findViewById(R.id.tvRoomId)).getText().toString());
        // the room's play book gives its seats, and its players are looked up
        RecyclerView seats = room.findViewById(R.id.rvPlayers);
        // One row per play book item: two items give two seats.
        await(() -> seats.getAdapter().getItemCount() == 2);
        // Binds the second row, the Stowaway seat, and looks for its subtitle among the row's
        // texts in the bracketed form Rows.texts gives.
        assertTrue(Rows.texts(Rows.bind(seats, 1)).contains("[Stowaway]"));
        // The player lookup asks the stub server for the one player name in the room info, u1.
        assertEquals("uids=u1", AppServer.lastRequest("/user/setting").query);
        // the room's next update, once the seats are there, seats the player on the character it chose
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomInfo("g1", "31"));
        room.getGameStreamService().startPlayStreamAlt(join);
        // u1 chose c2, which matches the second seat, so its nickname appears on row 1.
        await(() -> Rows.texts(Rows.bind(seats, 1)).contains("Inspector Lin"));

        // the game starts: the server says so on the room's stream
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), running());
        room.getGameStreamService().startPlayStreamAlt(join);
        Intent table = awaitStarted(GamingActivity.class);
        // The table is started for the room that was joined, and the wait room finishes behind it.
        assertEquals("g1", table.getStringExtra("roomId"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void whatTheStreamSendsOnceTheGameRunsReachesTheTable() throws Exception {
        // Four stream messages in order: room info without a play book, game running, a clue grant
        // (k1, "Letter") and a scene change.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomInfo("g1", ""), running(),
                DetectiveMessages.RoomStateResponse.newBuilder().setGrantClue(DetectiveMessages.MessageEntry.newBuilder()
                        .setText("You found a letter").setDetail(DetectiveMessages.MessageEntry.ClueDetail.newBuilder().setId("k1").setTitle("Letter"))).build(),
                DetectiveMessages.RoomStateResponse.newBuilder().setChangeScene(DetectiveMessages.Join.newBuilder()
                        .setName("Night falls").setTitle("The lights go out")).build());
        enterFromRow(0);

        // The clue and scene messages follow "running" on the same stream, so they reach the app
        // before this table is built; the table is opened only now from the started intent.
        GamingActivity table = open(GamingActivity.class, awaitStarted(GamingActivity.class));

        // Both fragments must be found by tag and added; shown() returns false for a fragment that
        // is only declared.
        await(() -> shown(table, "ClueListFragment") && shown(table, "CinematicFragment"));
    }

    @Test
    public void thePlayerSitsOnItsRoleWhenTheSeatsComeAfterItAndAFreeRoleIsChosenForTheRoom() throws Exception {
        // Seats c2 (Stowaway) and c3 (Widow) with ids set; u1 has chosen c2, so c3 is the one left
        // free.
        rpc.reply(RoomServiceMethods.getGetPlaybookBasicInfoMethod(), DetectiveMessages.PlaybookBasicInfoResponse.newBuilder()
                .addItems(DetectiveProto.Config2.newBuilder().setId("c2").setTitle("c2").setSubtitle("Stowaway"))
                .addItems(DetectiveProto.Config2.newBuilder().setId("c3").setTitle("c3").setSubtitle("Widow")).build());
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomInfo("g1", "31"));
        // One reply for the choose request the seat tap below sends.
        rpc.reply(RoomServiceMethods.getChooseCharacterMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        WaitRoomActivity room = enterFromRow(0);

        // the players were looked up before the play book's seats came: no later update is needed
        RecyclerView seats = room.findViewById(R.id.rvPlayers);
        // u1's chosen c2 is the first item here, so the player sits on row 0.
        await(() -> seats.getAdapter().getItemCount() == 2 && Rows.texts(Rows.bind(seats, 0)).contains("[Inspector Lin]"));
        // Tapping the free seat, c3, asks the server to choose it for the room.
        Rows.bind(seats, 1).performClick();
        DetectiveMessages.ChooseCharacterRequest chosen = awaitSent(DetectiveMessages.ChooseCharacterRequest.class);
        // The request carries the character id as its key and the room id as its value.
        assertEquals("c3", chosen.getKey());
        assertEquals("g1", chosen.getValue());
    }

    @Test
    public void sendMessageWritesInTheRoomsChatAndInviteOpensTheInviteDialog() throws Exception {
        // The chat needs a NIM login; tearDown logs out again.
        NimClientUtils.login();
        // A copy-on-write list lets the status observer add while await iterates it.
        List<ChatRoomMessage> sent = new CopyOnWriteArrayList<>();
        Observer<ChatRoomMessage> status = sent::add;
        // true registers the observer; the same observer is passed with false below so it stops
        // collecting before the next test.
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(status, true);
        // Room info without a play book; its chat room id is "chat-g1", which the sent message
        // must carry.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomInfo("g1", ""));
        WaitRoomActivity room = enterFromRow(0);
        await(() -> "Night Train".equals(((TextView) room.findViewById(R.id.tvRoomName)).getText().toString()));
        // the room's chat is entered a moment after its info came
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Sending opens the floating editor dialog, whose text field and submit button are used
        // next.
        room.findViewById(R.id.tvSendMsg).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof FloatEditorDialog);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.etContent)).setText("Who has the key?");
        // Submitting sends the typed text into the room's chat.
        editor.findViewById(R.id.tvSubmit).performClick();
        // Waits for the first status report of the sent message.
        await(() -> !sent.isEmpty());
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(status, false);
        // The session is the chat room id from the room info, and the first report already carries
        // the success status.
        assertEquals("chat-g1", sent.get(0).getSessionId());
        assertEquals("Who has the key?", sent.get(0).getContent());
        assertEquals(MsgStatusEnum.success, sent.get(0).getStatus());

        // past the listener's double-tap guard (it reads the wall clock)
        Thread.sleep(OnNoDoubleClickListener2.MIN_CLICK_DELAY_TIME + 100);
        // The invite button, under the id it has in the layout.
        room.findViewById(R.id.tvInvateFriend).performClick();
        // The invite dialog is a fragment found by its tag in the wait room's manager.
        await(() -> room.getSupportFragmentManager().findFragmentByTag("InviteGameFragment") != null);
    }

    @Test
    public void theRoomsWatchersShowInTheWaitingList() throws Exception {
        // A stream message with only a watchers list: one watcher u1, with no room info or seats.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), DetectiveMessages.RoomStateResponse.newBuilder().setWatchers(DetectiveMessages.RepeatedItems.newBuilder()
                .addWatchers(DetectiveMessages.Item.newBuilder().setName("u1").setNickname("Inspector Lin"))).build());
        WaitRoomActivity room = enterFromRow(0);

        TextView count = room.findViewById(R.id.tvWaitCount);
        // The count reads "Waiting (1)" for the one watcher.
        await(() -> "Waiting (1)".equals(count.getText().toString()));
        // Watchers are looked up by name on the stub server the same way players are.
        assertEquals("uids=u1", AppServer.lastRequest("/user/setting").query);
        assertEquals(View.VISIBLE, room.findViewById(R.id.llWaitArea).getVisibility());
        // The waiting list shows one row per watcher.
        assertEquals(1, ((RecyclerView) room.findViewById(R.id.rvWaitPlayers)).getAdapter().getItemCount());
    }

    @Test
    public void theSeatedUserLoadsThePlaybooksPackageAndReadyGoesOut() throws Exception {
        // One reply for the ready change the tap sends.
        rpc.reply(RoomServiceMethods.getChangeReadyStatusMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        // Play book 31 is served as a package and loads, so the prepare button is usable.
        WaitRoomActivity room = enterSeatedOnLoadedPlaybook("31");

        StrokeTextView prepare = room.findViewById(R.id.tvPrepare);
        // Before any tap the button shows "prepare".
        assertEquals("prepare", prepare.getText().toString());
        prepare.performClick();
        // The ready request names the room and sets ready to true.
        DetectiveMessages.ChangeReadyStatusRequest ready = awaitSent(DetectiveMessages.ChangeReadyStatusRequest.class);
        assertEquals("g1", ready.getRoomId());
        assertTrue(ready.getReady());
        // once answered the button takes taps again
        await(prepare::isEnabled);
    }

    @Test
    public void redownloadAfterAFailedPackageDownloadAsksForThePackageAgain() throws Exception {
        // As u1 the user is the room info's seated player, so the room loads the play book for
        // this user.
        UserPreferences.getInstance().setUserId("u1");
        // The play book manager comes from getInstance and keeps its finished flag across tests,
        // so it is cleared before this entry.
        PlayBookManager.getInstance().setFinished(false);
        rpc.reply(RoomServiceMethods.getGetPlaybookBasicInfoMethod(), DetectiveMessages.PlaybookBasicInfoResponse.newBuilder()
                .addItems(DetectiveProto.Config2.newBuilder().setId("c2").setTitle("c2").setSubtitle("Stowaway")).build());
        // Room info on play book 34, whose package file is never written.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomInfo("g1", "34"));
        // play book 34's package is not served, so its download fails and the room offers to fetch it again
        for (int i = 0; i < 2; i++) rpc.reply(RoomServiceMethods.getCheckPlaybookVersionMethod(), DetectiveMessages.CheckPlaybookVersionResponse.newBuilder()
                .setNeedUpdate(true).setUrl(AppServer.pointTheApp().getBaseUrl() + "pkg/34").setVersion("v1").build());
        // The two version replies registered above answer the first check and the check the retry
        // makes; both point at pkg/34.
        enterFromRow(0);

        // the room may show its network error dialog as well, so the retry is looked for among all shown ones
        Dialog[] retry = new Dialog[1];
        // shownWithMessage scans every shown dialog, and the one-slot array carries the match out
        // of the lambda, which can only capture effectively final locals.
        await(() -> (retry[0] = shownWithMessage(app.getString(R.string.retry_download))) != null);
        // Confirming the retry dialog starts the package fetch again, beginning with a new version
        // check.
        retry[0].findViewById(R.id.tv_confirm).performClick();
        await(() -> rpc.requests.stream().filter(DetectiveMessages.CheckPlaybookVersionRequest.class::isInstance).count() == 2);
    }

    @Test
    public void thePackagesLoadIsReportedToTheRoom() throws Exception {
        // Entering on play book 31 fetches, opens and reports the package before this returns.
        enterSeatedOnLoadedPlaybook("31");

        // each progress report, the loaded one too, names the room, so that the room sees the player loaded
        List<String> rooms = new ArrayList<>();
        // Collects the name field of every download progress request, in the order they came.
        for (Object request : rpc.requests) {
            if (request instanceof DetectiveMessages.UpdateDownloadProgressRequest) rooms.add(((DetectiveMessages.UpdateDownloadProgressRequest) request).getName());
        }
        // The list is the failure message, and at least one report must exist, so an empty list
        // fails rather than passing allMatch trivially.
        assertTrue(rooms.toString(), !rooms.isEmpty() && rooms.stream().allMatch("g1"::equals));
    }

    @Test
    public void theTableEnteredFromTheWaitRoomSendsItsRequestsWithTheRoomsGameId() throws Exception {
        // The seated user is in g1 with play book 31 loaded.
        WaitRoomActivity room = enterSeatedOnLoadedPlaybook("31");
        // One reply for the final vote result request the table is expected to send.
        rpc.reply(RoomServiceMethods.getGetFinalVoteResultMethod(), DetectiveMessages.FinalVoteResultResponse.getDefaultInstance());
        // Game running starts the table; a default vote result follows on the same stream.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), running(),
                DetectiveMessages.RoomStateResponse.newBuilder().setVoteResult(DetectiveMessages.Role.getDefaultInstance()).build());
        // A fresh join for g1 restarts the stream so the two messages above are sent.
        room.getGameStreamService().startPlayStreamAlt(DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId("g1").build());

        // The table is opened by hand from the intent the wait room started.
        open(GamingActivity.class, awaitStarted(GamingActivity.class));
        // The table's request carries the room id g1 as its game id.
        assertEquals("g1", awaitSent(DetectiveMessages.GetFinalVoteResultRequest.class).getGameId());
    }

    @Test
    public void anUnboughtPlaybooksPrepareOpensTheBuyCheckWideEnoughToRead() throws Exception {
        // Play book 32 loads but is not bought.
        WaitRoomActivity room = enterSeatedOnLoadedPlaybook("32");
        // play book 32 is not bought (its detail shows its price) and the owner does not pay for it
        await(() -> "120".equals(((TextView) room.findViewById(R.id.tvPlaybookStatus)).getText().toString()));

        // Tapping prepare on an unbought play book opens the buy check, found by its account view.
        room.findViewById(R.id.tvPrepare).performClick();
        // awaitDialog waits until a shown dialog holds the given view id and returns it.
        Dialog check = MainLooper.awaitDialog(R.id.tv_diamond_account);
        // a card of 280dp: 249 px on the 320 px test screen (it was 64)
        assertTrue(check.getWindow().getDecorView().getWidth() >= 240);
        // The confirm button must read "unlock" and be laid out with a nonzero size.
        TextView unlock = check.findViewById(R.id.tv_confirm);
        assertEquals("unlock", unlock.getText().toString());
        assertTrue(unlock.getWidth() > 0 && unlock.getHeight() > 0);
        // Waits until the stub server's requests are answered, so none is left in flight when the
        // test ends.
        MainLooper.awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void aMessageOfTheRoomShowsWideEnoughToReadWithItsButton() throws Exception {
        // Room info followed by a simple barrage message with a title and content.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomInfo("g1", ""), DetectiveMessages.RoomStateResponse.newBuilder().setBarrage(DetectiveMessages.DisplayMessage.newBuilder()
                .setDisplayType(DetectiveMessages.DisplayType.Simple).setTitle("Notice").setContent("The host has paused the room for a moment.")).build());
        enterFromRow(0);

        // The room shows the message in a dialog, found by its content view.
        Dialog message = MainLooper.awaitDialog(R.id.tvContent);
        // a card of 280dp: 249 px on the 320 px test screen (it was 106)
        assertTrue(message.getWindow().getDecorView().getWidth() >= 240);
        // The content view must have a width, so its text is laid out.
        assertTrue(message.findViewById(R.id.tvContent).getWidth() > 0);
        View ok = message.findViewById(R.id.btn_confirm);
        assertTrue(ok.getWidth() > 0 && ok.getHeight() > 0);
        // the room's players are looked up meanwhile
        await(() -> AppServer.lastRequest("/user/setting") != null);
        // The lookup's answer and any other stub requests are waited for before teardown.
        MainLooper.awaitAnswered(AppServer.pointTheApp());
    }

    @Test
    public void theTableSeatsThePlayersOfTheRoomInfoSentBeforeTheGame() throws Exception {
        // Room info then game running, so the table is started with the players sent before it.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomInfo("g1", ""), running());
        enterFromRow(0);

        // The table opens from the started intent; the wait room passes on what it got before the
        // game.
        GamingActivity table = open(GamingActivity.class, awaitStarted(GamingActivity.class));

        RecyclerView seats = table.findViewById(R.id.rv_players);
        // One row, for the single item u1 in the room info, showing its nickname.
        await(() -> seats.getAdapter().getItemCount() == 1 && Rows.texts(Rows.bind(seats, 0)).contains("[Inspector Lin]"));
    }

    @Test
    public void aLockedRoomAsksItsPasswordAndJoinsWithWhatWasTyped() throws Exception {
        // The join reply for g2, the room in the lobby's second row.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomInfo("g2", ""));
        // Row 1 is the locked room; its tap opens the password editor instead of the prepare step.
        Rows.bind(lobbyRooms(), 1).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof FloatEditorDialog);
        Dialog password = ShadowDialog.getLatestDialog();

        // an empty password is not taken
        password.findViewById(R.id.tvSubmit).performClick();
        // Submitting with an empty field leaves the dialog open and nothing is joined.
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.etContent)).setText("4321");
        // With "4321" typed, the submit goes on to the prepare step.
        password.findViewById(R.id.tvSubmit).performClick();

        open(PrepareEnterActivity.class, awaitStarted(PrepareEnterActivity.class));
        open(WaitRoomActivity.class, awaitStarted(WaitRoomActivity.class));
        // The join sent for g2 carries the typed password.
        DetectiveMessages.JoinRoomRequest join = awaitSent(DetectiveMessages.JoinRoomRequest.class);
        assertEquals("g2", join.getRoomId());
        assertEquals("4321", join.getPassword());
    }

    @Test
    public void quickMatchEntersTheFirstRoomItIsGiven() throws Exception {
        // The lobby's list fragment, already found in setUp.
        RoomSalaListFragment list = lobbyFragment();
        // The button this test names quick match.
        list.getView().findViewById(R.id.ll_left_btn).performClick();
        // The lobby starts the prepare step for a result rather than plainly.
        await(() -> shadowOf(lobby).peekNextStartedActivityForResult() != null);
        // Taking the intent off the queue keeps it from showing again below.
        Intent prepare = shadowOf(lobby).getNextStartedActivityForResult().intent;

        // Opening prepare with that intent lets it set its result code and intent.
        Activity prepared = open(PrepareEnterActivity.class, prepare);
        // Hands prepare's result back to the lobby, as Android would when the step finishes.
        shadowOf(lobby).receiveResult(prepare, shadowOf(prepared).getResultCode(), shadowOf(prepared).getResultIntent());

        List<String> entered = new ArrayList<>();
        // Drains every started activity from the application shadow, each as its short class name
        // plus its room id if it has one, such as ".module.game.waitroom.WaitRoomActivity g1".
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            entered.add(next.getComponent().getShortClassName() + (next.hasExtra("roomId") ? " " + next.getStringExtra("roomId") : ""));
        }
        // the first room's wait room opens; no other room is tried and no room is offered to create
        assertTrue(entered.toString(), entered.contains(".module.game.waitroom.WaitRoomActivity g1"));
        // Only one entry may end with PrepareEnterActivity; a second room tried would add another.
        assertEquals(entered.toString(), 1, entered.stream().filter(screen -> screen.endsWith("PrepareEnterActivity")).count());
        // No room-creation dialog may sit in the list fragment's child manager.
        assertNull(list.getChildFragmentManager().findFragmentByTag("EditRoomDialog"));
    }

    /** Taps the lobby's row and follows the prepare step into the wait room, which joins the room. */
    private WaitRoomActivity enterFromRow(int position) throws Exception {
        // Rows.bind binds the row at that position so its view can be clicked.
        Rows.bind(lobbyRooms(), position).performClick();
        // Robolectric records started activities without creating them, so each screen in the
        // chain is opened by hand from the intent its predecessor started.
        open(PrepareEnterActivity.class, awaitStarted(PrepareEnterActivity.class));
        WaitRoomActivity room = open(WaitRoomActivity.class, awaitStarted(WaitRoomActivity.class));
        // Returns only once the join is recorded, so callers can read it from rpc.requests.
        awaitSent(DetectiveMessages.JoinRoomRequest.class);
        return room;
    }

    /** The seated user (u1) enters g1 on play book id, whose package the wait room fetches, opens with its password and reports loaded. */
    private WaitRoomActivity enterSeatedOnLoadedPlaybook(String playbook) throws Exception {
        // As u1 the user is seated in the room info, so its seat loads the play book.
        UserPreferences.getInstance().setUserId("u1");
        // Clears the shared manager's finished flag so an earlier test's load does not count.
        PlayBookManager.getInstance().setFinished(false);
        // The package is served as GET/pkg/<id>.json; for "31" that answers base URL + "pkg/31",
        // the URL the version reply below gives.
        File pkg = new File(new File(AppServer.class.getResource("/stubserver/cms").toURI()), "GET/pkg/" + playbook + ".json");
        pkg.getParentFile().mkdirs();
        // Added before writing so teardown deletes the file even if the write fails.
        endpoints.add(pkg);
        // A zip with one entry, scenario.bin, holding a scenario with a single action c2.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pkg))) {
            zip.putNextEntry(new ZipEntry("scenario.bin"));
            zip.write(DetectiveProto.CaseScenario.newBuilder().addActions(DetectiveProto.Config2.newBuilder().setId("c2").setTitle("c2")).build().toByteArray());
        }
        // One seat, c2 (Stowaway), the character u1 chose in the room info.
        rpc.reply(RoomServiceMethods.getGetPlaybookBasicInfoMethod(), DetectiveMessages.PlaybookBasicInfoResponse.newBuilder()
                .addItems(DetectiveProto.Config2.newBuilder().setId("c2").setTitle("c2").setSubtitle("Stowaway")).build());
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomInfo("g1", playbook));
        // The version check says an update is needed and points at the package written above.
        rpc.reply(RoomServiceMethods.getCheckPlaybookVersionMethod(), DetectiveMessages.CheckPlaybookVersionResponse.newBuilder()
                .setNeedUpdate(true).setUrl(AppServer.pointTheApp().getBaseUrl() + "pkg/" + playbook).setVersion("v1").build());
        // The password the package is opened with.
        rpc.reply(RoomServiceMethods.getGetPlaybookPasswordMethod(), DetectiveMessages.GetPlaybookPasswordResponse.newBuilder().setPassword("pw").build());
        // Four progress replies, one for each progress report the load is expected to send.
        for (int i = 0; i < 4; i++) rpc.reply(RoomServiceMethods.getUpdateDownloadProgressMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        WaitRoomActivity room = enterFromRow(0);
        // the user's seat loads the package: fetched, opened with its password, reported loaded
        await(() -> rpc.requests.stream().anyMatch(r -> r instanceof DetectiveMessages.UpdateDownloadProgressRequest && ((DetectiveMessages.UpdateDownloadProgressRequest) r).getEnabled()));
        return room;
    }

    /** The first request of that type the RPC stand-in got, once it has come. */
    private <T> T awaitSent(Class<T> type) throws InterruptedException {
        // Polls until any request of that type is recorded.
        await(() -> rpc.requests.stream().anyMatch(type::isInstance));
        // The first one in arrival order is returned; later ones of the same type are ignored.
        return rpc.requests.stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /**
     * The same player u1, nickname "Inspector Lin", who chose c2, goes in both players and items;
     * the room id doubles as label, and the chat id is "chat-" plus it, e.g. "chat-g1".
     */
    private static DetectiveMessages.RoomStateResponse roomInfo(String room, String playbook) {
        // the wait room seats the room's players, the table its items
        DetectiveMessages.Item player = DetectiveMessages.Item.newBuilder().setName("u1").setNickname("Inspector Lin").setSelectedCharacterId("c2").build();
        return DetectiveMessages.RoomStateResponse.newBuilder().setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder()
                .setLabel(room).setRoomId(room).setRoomName("Night Train").setRoomNo("1024").setOwnerUid("7").setRtcMode(DetectiveMessages.RtcMode.Zego)
                .setNeteaseChatroomId("chat-" + room).setPlaybookId(playbook).addPlayers(player).addItems(player)).build();
    }

    /**
     * A stream message that only sets game running.
     */
    private static DetectiveMessages.RoomStateResponse running() {
        return DetectiveMessages.RoomStateResponse.newBuilder().setGameRunning(DetectiveMessages.EmptyMessage.getDefaultInstance()).build();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume so its views can be tapped.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Inserting at the front keeps the newest screen first for teardown.
        opened.add(0, controller);
        return controller.get();
    }

    /**
     * Returns the first shown dialog whose tv_message equals the text, or null; dialogs without
     * that view are skipped.
     */
    private static Dialog shownWithMessage(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.tv_message);
            // contentEquals compares with the CharSequence getText returns, whatever its type.
            if (text != null && message.contentEquals(text.getText())) return dialog;
        }
        return null;
    }

    /**
     * True only when the fragment is found by tag and is added to its activity.
     */
    private static boolean shown(FragmentActivity screen, String tag) {
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded();
    }

    /**
     * Returns the list fragment only once its view exists and its adapter holds exactly two rooms;
     * null otherwise, which setUp's await polls on.
     */
    private RoomSalaListFragment lobbyFragment() {
        for (Fragment page : lobby.getSupportFragmentManager().getFragments()) {
            // Pages that are not the room list, or whose view is not yet made, are skipped.
            if (!(page instanceof RoomSalaListFragment) || page.getView() == null) continue;
            RecyclerView rooms = page.getView().findViewById(R.id.rv_rooms);
            if (rooms.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) rooms.getAdapter()).getData().size() == 2) {
                return (RoomSalaListFragment) page;
            }
        }
        return null;
    }

    private RecyclerView lobbyRooms() {
        // Relies on lobbyFragment being non-null, which setUp's await ensures.
        return lobbyFragment().getView().findViewById(R.id.rv_rooms);
    }

    @Test
    public void theOwnerTapsASeatedPlayerForItsCardWhoseKickOutSendsTheKick() throws Exception {
        // One reply for the kick request sent at the end.
        rpc.reply(RoomServiceMethods.getKickPlayerMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        // The owner's card of u1 shows the kick and swap actions, checked by the helper.
        View card = seatedPlayersCardAsOwner();
        // The card also offers sending the player back to waiting and viewing the user.
        assertEquals(View.VISIBLE, card.findViewById(R.id.llBackWait).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvViewUser).getVisibility());

        // Kick opens a choice list; its first choice opens a confirm dialog, and confirming sends
        // the kick.
        card.findViewById(R.id.llExit).performClick();
        Rows.bind(MainLooper.awaitDialog(R.id.rv_choices).findViewById(R.id.rv_choices), 0).performClick();
        MainLooper.awaitDialog(R.id.tv_content).findViewById(R.id.btn_confirm).performClick();
        DetectiveMessages.KickPlayerRequest kick = awaitSent(DetectiveMessages.KickPlayerRequest.class);
        // The kick names the room as its subtitle and the kicked player u1 as its title.
        assertEquals("g1", kick.getSubtitle());
        assertEquals("u1", kick.getTitle());
    }

    @Test
    public void theOwnerNamedByOwnerUidGetsTheKickOnASeatedPlayersCard() throws Exception {
        // the owner (1) of a room whose name is not the owner's uid
        View card = seatedPlayersCardAsOwnerOf("Night Train");
        // With ownerUid "1" matching the user, the kick shows even though the room's name is
        // "Night Train".
        assertEquals(View.VISIBLE, card.findViewById(R.id.llExit).getVisibility());
        card.findViewById(R.id.llExit).performClick();
        // The kick's choice list has two entries.
        assertEquals(2, ((RecyclerView) MainLooper.awaitDialog(R.id.rv_choices).findViewById(R.id.rv_choices)).getAdapter().getItemCount());
    }

    @Test
    public void swapOnAnotherPlayersCardAsksForItsCharacter() throws Exception {
        // One reply for the swap request the confirm sends.
        rpc.reply(RoomServiceMethods.getSwapCharacterReqMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        View card = seatedPlayersCardAsOwner();

        card.findViewById(R.id.llSwapCharacter).performClick();
        Dialog ask = MainLooper.awaitDialog(R.id.tv_message);
        // The question names the seated player's character subtitle, Stowaway.
        assertEquals("Ask to swap characters with Stowaway?", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        ask.findViewById(R.id.tv_confirm).performClick();
        // The swap request names the room g1 and the character c2 asked for.
        DetectiveMessages.SwapCharacterReq swap = awaitSent(DetectiveMessages.SwapCharacterReq.class);
        assertEquals("g1", swap.getName());
        assertEquals("c2", swap.getCode());
    }

    @Test
    public void aSwapRequestForTheUserAsksAndAgreeingSendsTheAnswer() throws Exception {
        // One reply for the answer sent after agreeing.
        rpc.reply(RoomServiceMethods.getSwapCharacterRespMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        // u1 sits on c2 before the swap request comes.
        WaitRoomActivity room = enterWithSeatedPlayer(roomInfo("g1", "31"));
        // A swap request from character c2 with the value u1, sent on a restarted stream.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), DetectiveMessages.RoomStateResponse.newBuilder().setSwapCharacterRequest(
                DetectiveMessages.RoomEventInfo.newBuilder().setFromCharacterId("c2").setValue("u1")).build());
        room.getGameStreamService().startPlayStreamAlt(DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId("g1").build());

        Dialog ask = MainLooper.awaitDialog(R.id.tv_message);
        // The question names the asking character's subtitle, Stowaway.
        assertEquals("Stowaway asks to swap characters with you. Agree?", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        ask.findViewById(R.id.tv_confirm).performClick();
        DetectiveMessages.SwapCharacterResp answer = awaitSent(DetectiveMessages.SwapCharacterResp.class);
        // Agreeing sends done true, the character c2 as subtitle, the room g1 as title and u1 as
        // content.
        assertTrue(answer.getDone());
        assertEquals("c2", answer.getSubtitle());
        assertEquals("g1", answer.getTitle());
        assertEquals("u1", answer.getContent());
    }

    @Test
    public void aGiftSentInTheRoomShowsABarWithTheGiftAndItsCount() throws Exception {
        // u1 sits on c2 in g1 on play book 31.
        WaitRoomActivity room = enterWithSeatedPlayer(roomInfo("g1", "31"));
        // the gift list is in once the room's loads are answered
        MainLooper.awaitAnswered(AppServer.pointTheApp());
        // A gift message on a restarted stream, for u1 with a count of 3.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), DetectiveMessages.RoomStateResponse.newBuilder().setGift(DetectiveMessages.Pong.newBuilder()
                .setText2("u1").setText1("1").setText3("7").setCount(3)).build());
        room.getGameStreamService().startPlayStreamAlt(DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId("g1").build());

        // Each gift shown adds one bar to this layout.
        ViewGroup bars = room.findViewById(R.id.llGiftViews);
        await(() -> bars.getChildCount() == 1);
        String shown = Rows.texts(bars.getChildAt(0));
        // The bar shows u1 by its nickname, the gift's name and the count as "[x3]".
        assertTrue(shown, shown.contains("[Inspector Lin]") && shown.contains("Rose") && shown.contains("[x3]"));
    }

    @Test
    public void theRoomsGiftIconOpensTheGiftPanel() throws Exception {
        WaitRoomActivity room = enterWithSeatedPlayer(roomInfo("g1", "31"));
        // The gift icon puts the gift panel into the flGift container.
        room.findViewById(R.id.ivRoomGift).performClick();
        await(() -> room.getSupportFragmentManager().findFragmentById(R.id.flGift) instanceof CommonGiftFragment);
    }

    @Test
    public void aGiftBarOfAGiftWithoutANameShowsEmptyBrackets() {
        // A gift with a user name and a count but no gift name set.
        GiftInfo gift = new GiftInfo();
        gift.setUserName("Inspector Lin");
        gift.setCount(1);
        // The bar needs only a context; the lobby serves, with no room entered.
        LivingGiftItemView bar = new LivingGiftItemView(lobby);
        bar.setGift(gift);
        String shown = Rows.texts(bar);
        // With no gift name the bar's text still holds the bracket pair, empty between them.
        assertTrue(shown, shown.contains("[送给【】]"));
    }

    /** Enters g1, whose play book has the seat c2 (Stowaway), on the room info given, and waits for u1 to sit on it. */
    private WaitRoomActivity enterWithSeatedPlayer(DetectiveMessages.RoomStateResponse info) throws Exception {
        // One seat, c2 (Stowaway), for the player the room info puts on it.
        rpc.reply(RoomServiceMethods.getGetPlaybookBasicInfoMethod(), DetectiveMessages.PlaybookBasicInfoResponse.newBuilder()
                .addItems(DetectiveProto.Config2.newBuilder().setId("c2").setTitle("c2").setSubtitle("Stowaway")).build());
        // The caller's room info is the stream's only message.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), info);
        WaitRoomActivity room = enterFromRow(0);
        RecyclerView seats = room.findViewById(R.id.rvPlayers);
        // Returns once u1's nickname shows on row 0, the single seat.
        await(() -> seats.getAdapter().getItemCount() == 1 && Rows.texts(Rows.bind(seats, 0)).contains("[Inspector Lin]"));
        return room;
    }

    /** The owner (1) of g1 taps u1's seat and gets u1's card. */
    private View seatedPlayersCardAsOwner() throws Exception {
        // a room named by its owner's uid, as some rooms' owner checks read the name
        View card = seatedPlayersCardAsOwnerOf("1");
        // As owner the card offers kick and swap on another player's seat.
        assertEquals(View.VISIBLE, card.findViewById(R.id.llExit).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.llSwapCharacter).getVisibility());
        return card;
    }

    /** The owner (1) of g1, named roomName, taps u1's seat and gets u1's card. */
    private View seatedPlayersCardAsOwnerOf(String roomName) throws Exception {
        // The room info is copied, then its name and owner uid are replaced.
        DetectiveMessages.RoomStateResponse info = roomInfo("g1", "31");
        WaitRoomActivity room = enterWithSeatedPlayer(info.toBuilder().setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder(info.getUpdateRoomInfo())
                .setName(roomName).setOwnerUid("1")).build());
        // Tapping u1's seat opens the player card as the "WaitUserDialog" fragment.
        Rows.bind(room.findViewById(R.id.rvPlayers), 0).performClick();
        // The card counts as shown once its view exists and its nickname reads "Inspector Lin".
        await(() -> {
            Fragment card = room.getSupportFragmentManager().findFragmentByTag("WaitUserDialog");
            return card != null && card.getView() != null
                    && "Inspector Lin".contentEquals(((TextView) card.getView().findViewById(R.id.tvNickname)).getText());
        });
        // Returns the card's view, on which callers find its actions.
        return room.getSupportFragmentManager().findFragmentByTag("WaitUserDialog").getView();
    }
}
