/*
 * Drives the app's gRPC client against a StandInGameServer on the loopback address, which returns
 * queued replies per method and records each request and its headers. Each test queues replies
 * with server.reply, makes a call over the app's channel and waits for the call to end. It then
 * checks what the client got and what the server saw: the token and UA headers, the request
 * fields, a streamed sequence of room states ending in an error status, and the response metadata
 * that HeaderInterceptor keeps.
 */
package com.zalranor.detective.model.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.RoomServiceMethods;
import com.zalranor.detective.rpc.StandInGameServer;

import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameRpcTest {

    /**
     * A fresh server for each test instance; its requests and headers lists grow in call order, so
     * index 0 is the first call.
     */
    private final StandInGameServer server = new StandInGameServer();
    private ManagedChannel channel;

    @Before
    public void setUp() throws Exception {
        // The app's own channel: TLS trusting only R.raw.server, authority server.example, UA header
        GrpcClient.connect("127.0.0.1", server.start(0));
        // The channel GrpcClient built is the one the tests use directly when they skip
        // StubFactory.
        channel = GrpcClient.getChannel();
    }

    @After
    public void tearDown() {
        // shutdownNow cancels any call still open on the channel before the server goes away.
        channel.shutdownNow();
        server.stop();
    }

    @Test
    public void unaryCallCarriesTokenAndMessagesBothWays() throws Exception {
        server.reply(RoomServiceMethods.getGetAttrsMethod(),
                DetectiveMessages.AttrsResponse.newBuilder().addAttrs("hp").addAttrs("mp").build());
        Recorder<DetectiveMessages.AttrsResponse> replies = new Recorder<>();

        // The token is set before the stub is created, and the server then sees it in the
        // Authorization header.
        UserPreferences.getInstance().setToken("token-1");
        StubFactory.createStub().getAttrs(DetectiveMessages.GetAttrsRequest.newBuilder().setUserId("u7")
                        .setSceneType(DetectiveProto.SceneType.CHARACTER).build(), replies);

        // Waits up to 20 seconds for onCompleted or onError; an error completes the future
        // normally, so this call does not throw on it and the assertions below catch it instead.
        replies.done.get(20, TimeUnit.SECONDS);
        assertEquals("[hp, mp]", replies.values.get(0).getAttrsList().toString());
        DetectiveMessages.GetAttrsRequest sent = (DetectiveMessages.GetAttrsRequest) server.requests.get(0);
        assertEquals("u7", sent.getUserId());
        assertEquals(DetectiveProto.SceneType.CHARACTER, sent.getSceneType());
        assertEquals("token-1", server.headers.get(0).get(Metadata.Key.of("Authorization", Metadata.ASCII_STRING_MARSHALLER)));
    }

    @Test
    public void roomStreamDeliversEachActionThenTheServersError() throws Exception {
        // Two stream messages and then a status: the server sends both states and ends the stream
        // with UNAVAILABLE.
        server.reply(RoomServiceMethods.getJoinRoomMethod(),
                DetectiveMessages.RoomStateResponse.newBuilder().setCountdown(DetectiveMessages.Notice2.newBuilder().setLevel(3)).build(),
                DetectiveMessages.RoomStateResponse.newBuilder().setRoomGameResult(DetectiveMessages.Mission.newBuilder()
                        .putEntries("u7", DetectiveMessages.SceneInfo.newBuilder().setLevel(2).build())).build(),
                Status.UNAVAILABLE);
        DetectiveMessages.JoinRoomRequest request = DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId("r1").setReconnect(true).build();

        // Into Rx through the app's SafeObserver, as the game services take the room stream
        TestObserver<DetectiveMessages.RoomStateResponse> states = Observable.<DetectiveMessages.RoomStateResponse>create(
                emitter -> RoomServiceMethods.newStub(channel).joinRoom(request, new SafeObserver<>(emitter))).test();

        // await returns true once the stream has ended, here with an error, within 20 seconds;
        // values holds both states in the order they were sent.
        assertTrue(states.await(20, TimeUnit.SECONDS));
        assertEquals(2, states.values().size());
        assertEquals(3, states.values().get(0).getCountdown().getLevel());
        assertEquals(2, states.values().get(1).getRoomGameResult().getEntriesMap().get("u7").getLevel());
        // Status.fromThrowable reads the gRPC status out of whatever error SafeObserver passed on.
        assertEquals(Status.Code.UNAVAILABLE, Status.fromThrowable(states.errors().get(0)).getCode());
        assertTrue(((DetectiveMessages.JoinRoomRequest) server.requests.get(0)).getReconnect());
    }

    @Test
    public void everyCallCarriesTheClientsUserAgentHeader() throws Exception {
        server.reply(RoomServiceMethods.getGetAttrsMethod(), DetectiveMessages.AttrsResponse.getDefaultInstance());
        Recorder<DetectiveMessages.AttrsResponse> replies = new Recorder<>();

        RoomServiceMethods.newStub(channel).getAttrs(DetectiveMessages.GetAttrsRequest.getDefaultInstance(), replies);

        replies.done.get(20, TimeUnit.SECONDS);
        // The manufacturer and the model are joined by a comma, followed by the SDK level after
        // Android.
        String system = Build.MANUFACTURER + "," + Build.MODEL + "; Android " + Build.VERSION.SDK_INT;
        // the debug or the release header, as http debug mode was at the process's first connect: the
        // interceptor keeps the first headers for good, and tests run before this one may have connected
        String sent = server.headers.get(0).get(Metadata.Key.of("UA", Metadata.ASCII_STRING_MARSHALLER));
        assertTrue(sent, sent.equals(RuntimeEnvironment.getApplication().getString(R.string.rpc_debug_header, "4.15.1", system))
                || sent.equals(RuntimeEnvironment.getApplication().getString(R.string.rpc_release_header, "4.15.1", system)));
    }

    @Test
    public void keepsOnlyResponseHeadersThatCarryTheServersErrorCode() throws Exception {
        // The first call's response headers carry the error code key with the value 4001; the
        // second reply has no such header.
        Metadata errorCode = new Metadata();
        errorCode.put(Metadata.Key.of(AppConstants.errorCodeKey, Metadata.ASCII_STRING_MARSHALLER), "4001");
        // The two replies queued for the same method are used in order, one per call.
        server.reply(RoomServiceMethods.getGetAttrsMethod(), errorCode, DetectiveMessages.AttrsResponse.getDefaultInstance());
        server.reply(RoomServiceMethods.getGetAttrsMethod(), DetectiveMessages.AttrsResponse.getDefaultInstance());

        Recorder<DetectiveMessages.AttrsResponse> first = new Recorder<>();
        RoomServiceMethods.newStub(channel).getAttrs(DetectiveMessages.GetAttrsRequest.getDefaultInstance(), first);
        first.done.get(20, TimeUnit.SECONDS);
        assertEquals("4001", HeaderInterceptor.lastResponseMetadata.get().get(
                Metadata.Key.of(AppConstants.errorCodeKey, Metadata.ASCII_STRING_MARSHALLER)));

        Recorder<DetectiveMessages.AttrsResponse> second = new Recorder<>();
        RoomServiceMethods.newStub(channel).getAttrs(DetectiveMessages.GetAttrsRequest.getDefaultInstance(), second);
        second.done.get(20, TimeUnit.SECONDS);
        // After a call whose headers lack the key, the stored metadata is null again, so it holds
        // only the latest call's headers and only when they carry the code.
        assertNull(HeaderInterceptor.lastResponseMetadata.get());
    }

    /**
     * Records a call's messages and how it ended; onNext runs on a gRPC thread while the test
     * thread reads values, hence the thread-safe list.
     */
    private static class Recorder<T> implements StreamObserver<T> {
        final List<T> values = new CopyOnWriteArrayList<>();
        /**
         * Completes with the error, or with null on normal completion.
         */
        final CompletableFuture<Throwable> done = new CompletableFuture<>();

        @Override
        public void onNext(T value) {
            values.add(value);
        }

        @Override
        public void onError(Throwable t) {
            done.complete(t);
        }

        @Override
        public void onCompleted() {
            done.complete(null);
        }
    }
}
