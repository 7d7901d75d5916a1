/*
 * Tests GameStreamService's room stream against a gRPC server run in-process by StandInGameServer
 * and against the test HTTP server. setUp starts the gRPC server on a free port and writes the
 * endpoint reply for ROOM that points at that port. It then creates the service, gets it through
 * its LocalBinder and registers a Recorder as listener. tearDown undoes each of these steps. Each
 * test queues replies with rpc.reply, which the server hands out in call order, then starts a join
 * with startPlayStreamAlt and waits for the Recorder's lists to fill. The lists are copy-on-write
 * because stream callbacks can arrive on threads other than the test's.
 */
package com.zalranor.detective.module.game.services;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.CommonServiceGrpc;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.RoomServiceMethods;
import com.zalranor.detective.model.handler.DefaultMessageHandler;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.module.info.login.LoginActivity;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import io.grpc.Metadata;
import io.grpc.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The room stream as the game screens use it: the service bound through its LocalBinder, a handler
 * registered, a join started. The endpoint comes from the HTTP stand-in (AppServer) and points at the
 * RPC stand-in, which answers the join.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStreamServiceTest {

    /**
     * The controller for the created service, kept so tearDown can destroy it.
     */
    private ServiceController<GameStreamService> gameService;

    private static final String ROOM = "r-stream";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a new instance; its requests and headers lists record every call it receives,
     * in order.
     */
    private final StandInGameServer rpc = new StandInGameServer();
    private final Recorder handler = new Recorder();
    private StubServer http;
    /**
     * The reply file written in setUp and deleted in tearDown, so later tests see no endpoint for
     * ROOM.
     */
    private File endpointReply;
    private GameStreamService service;

    @Before
    public void setUp() throws Exception {
        http = AppServer.pointTheApp();
        // The endpoint reply names the RPC stand-in's port, which is only known once it runs
        int port = rpc.start(0);
        // The HTTP server answers from files under /stubserver/cms on the test classpath, named by
        // method and path; this file answers the endpoint lookup for ROOM.
        endpointReply = new File(new File(AppServer.class.getResource("/stubserver/cms").toURI()),
                "GET/room/grpcendpoint/" + ROOM + ".json");
        endpointReply.getParentFile().mkdirs();
        Files.write(endpointReply.toPath(), ("{\"addr\": \"127.0.0.1\", \"port\": " + port + "}").getBytes(StandardCharsets.UTF_8));
        UserPreferences.getInstance().setToken("token-1");

        Intent intent = GameStreamService.createIntent(app);
        // create() runs only onCreate; the service is then reached by calling onBind directly and
        // casting to LocalBinder, with no ServiceConnection.
        gameService = Robolectric.buildService(GameStreamService.class, intent).create();
        GameStreamService created = gameService.get();
        service = ((GameStreamService.LocalBinder) created.onBind(intent)).getService();
        service.registerListener(handler, true);
    }

    @After
    public void tearDown() {
        // Quits the stream before the service is destroyed.
        service.quitStream();
        // the game service ends with the test, and its timers with it, so none fires in a later test
        gameService.destroy();
        // GrpcClient's channel is shut down only when some call reached the server, that is, only
        // when it was used.
        if (rpc.requests.size() > 0) GrpcClient.getChannel().shutdownNow();
        rpc.stop();
        endpointReply.delete();
    }

    @Test
    public void joinedRoomsMessagesReachTheRegisteredHandler() throws Exception {
        // One reply: a single countdown message with level 3.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), countdown(3));

        service.startPlayStreamAlt(join(ROOM));

        // The countdown reaches the Recorder through onMessage(Notice2).
        await(() -> handler.countdowns.size() == 1);
        assertEquals(3, handler.countdowns.get(0).getLevel());
        assertEquals(ROOM, ((DetectiveMessages.JoinRoomRequest) rpc.requests.get(0)).getRoomId());
        // The Authorization header carries the token set in setUp as it is, read back through an
        // ASCII metadata key.
        assertEquals("token-1", rpc.headers.get(0).get(Metadata.Key.of("Authorization", Metadata.ASCII_STRING_MARSHALLER)));
    }

    @Test
    public void aDroppedStreamReconnectsThroughAFreshEndpoint() throws Exception {
        // The first join fails with UNAVAILABLE and the second streams a countdown, so only a
        // retry can see level 5.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), Status.UNAVAILABLE);
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), countdown(5));
        int endpointsBefore = endpointRequests(); // the HTTP stand-in is shared by the whole run

        service.startPlayStreamAlt(join(ROOM));

        await(() -> handler.countdowns.size() == 1);
        assertEquals(5, handler.countdowns.get(0).getLevel());
        assertEquals(2, rpc.requests.size());
        // Two lookups for two joins: the retry asks the HTTP server for the endpoint again rather
        // than reusing the first one.
        assertEquals(2, endpointRequests() - endpointsBefore);
        // a reconnect that works tells the screens nothing went wrong
        assertTrue(handler.completed.isEmpty());
        assertTrue(handler.failures.isEmpty());
    }

    @Test
    public void theThirdDropInARowGivesUpAndTellsTheHandler() throws Exception {
        // Four failures are queued while three joins are expected, so an extra attempt would still
        // get a reply and show up in the request count.
        for (int i = 0; i < 4; i++) {
            rpc.reply(RoomServiceMethods.getJoinRoomMethod(), Status.UNAVAILABLE);
        }

        service.startPlayStreamAlt(join(ROOM));

        // retries after 0.5 s and 3 s, then gives up
        await(() -> handler.completed.size() == 1);
        // onComplete gets code -1 when the service gives up, while onFailure carries the gRPC
        // status code, UNAVAILABLE being 14.
        assertEquals(-1, handler.completed.get(0).code);
        assertEquals(Status.Code.UNAVAILABLE.value(), handler.failures.get(0).code);
        // Waiting 1.5 s more makes sure no fourth join follows the third failure.
        idleFor(1500);
        assertEquals(3, rpc.requests.size());
    }

    @Test
    public void theServersOwnErrorCodeEndsTheStreamWithoutReconnecting() throws Exception {
        Metadata roomDismissed = new Metadata();
        // The header under errorCodeKey carries the server's own error code, 2001.
        roomDismissed.put(Metadata.Key.of(AppConstants.errorCodeKey, Metadata.ASCII_STRING_MARSHALLER), "2001");
        // The reply sends this header, then one countdown, then FAILED_PRECONDITION; the second
        // queued reply is there only to show it is never used.
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), roomDismissed, countdown(1),
                Status.FAILED_PRECONDITION.withDescription("room dismissed"));
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), countdown(2));

        service.startPlayStreamAlt(join(ROOM));

        await(() -> handler.completed.size() == 1);
        // The code from the header replaces -1 in onComplete, and the status description becomes
        // the message.
        assertEquals(2001, handler.completed.get(0).code);
        assertEquals("room dismissed", handler.completed.get(0).message);
        assertEquals(2001, handler.failures.get(0).code);
        idleFor(1500);
        assertEquals(1, rpc.requests.size());
        // The countdown sent before the error still reaches the handler, and only that one.
        assertEquals(1, handler.countdowns.size());
    }

    @Test
    public void aRoomWithoutEndpointTellsTheHandlerAndOpensNoStream() throws Exception {
        // No reply file exists for r-gone, so the endpoint lookup fails with 404 and the service
        // reports the failure without calling the gRPC server.
        service.startPlayStreamAlt(join("r-gone"));

        await(() -> handler.completed.size() == 1);
        assertEquals(-1, handler.completed.get(0).code);
        assertEquals(404, handler.failures.get(0).code);
        assertEquals("no reply for GET /room/grpcendpoint/r-gone", handler.failures.get(0).message);
        assertEquals(0, rpc.requests.size());
    }

    @Test
    public void anExpiredSessionOnTheGameServerSendsThePlayerToLogin() throws Exception {
        // the first room snapshot asks the game server for the heartbeat settings
        rpc.reply(RoomServiceMethods.getJoinRoomMethod(), DetectiveMessages.RoomStateResponse.newBuilder()
                .setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder().setLabel(ROOM).setType(1)).build());
        // The config call that the room snapshot triggers is rejected as UNAUTHENTICATED.
        rpc.reply(CommonServiceGrpc.getGetConfigMethod(), Status.UNAUTHENTICATED);
        // The user is logged in first, so the check below shows that the failure logged them out.
        UserPreferences.getInstance().setLoggedIn(true);

        service.startPlayStreamAlt(join(ROOM));

        await(() -> handler.failures.size() == 1);
        assertEquals(ROOM, handler.rooms.get(0).getLabel());
        assertEquals(Status.Code.UNAUTHENTICATED.value(), handler.failures.get(0).code);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Login is started from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(UserPreferences.getInstance().isLoggedIn());
    }

    private static DetectiveMessages.JoinRoomRequest join(String room) {
        return DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId(room).build();
    }

    private static DetectiveMessages.RoomStateResponse countdown(int level) {
        return DetectiveMessages.RoomStateResponse.newBuilder().setCountdown(DetectiveMessages.Notice2.newBuilder().setLevel(level)).build();
    }

    /**
     * Counts the lookups for ROOM across all requests the shared server has seen; callers compare
     * against a count taken earlier.
     */
    private int endpointRequests() {
        int count = 0;
        for (StubServer.Request request : http.getRequests()) {
            if (request.path.equals("/room/grpcendpoint/" + ROOM)) count++;
        }
        return count;
    }

    /**
     * Alternates running ready main-looper tasks with 50 ms real sleeps for about millis in all,
     * so work from other threads is delivered; the final idle catches what arrived during the last
     * sleep.
     */
    private static void idleFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records the countdowns, room infos, failures and completions the service delivers, each in
     * arrival order.
     */
    private static class Recorder extends DefaultMessageHandler {
        final List<DetectiveMessages.Notice2> countdowns = new CopyOnWriteArrayList<>();
        final List<DetectiveMessages.RoomInfo> rooms = new CopyOnWriteArrayList<>();
        final List<ApiException2> failures = new CopyOnWriteArrayList<>();
        final List<ApiException2> completed = new CopyOnWriteArrayList<>();

        @Override
        public void onMessage(DetectiveMessages.Notice2 notice) {
            countdowns.add(notice);
        }

        @Override
        public void onMessage(DetectiveMessages.RoomInfo message) {
            rooms.add(message);
        }

        @Override
        public void onFailure(ApiException2 error) {
            failures.add(error);
        }

        @Override
        public void onComplete(ApiException2 e) {
            completed.add(e);
        }

        /**
         * The remaining message kinds are not checked by any test, so their handlers do nothing.
         */
        @Override
        public void onMessage(DetectiveMessages.EnumLabelMessage message) {
        }

        @Override
        public void onMessage(DetectiveMessages.DisplayMessage message) {
        }

        @Override
        public void onMessage(DetectiveMessages.KeyValueEntry2 message) {
        }

        @Override
        public void onMessage(DetectiveMessages.Session message) {
        }

        @Override
        public void onMessage(DetectiveMessages.EmptyMessage message) {
        }
    }
}
