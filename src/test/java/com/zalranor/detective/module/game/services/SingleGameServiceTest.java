/*
 * Tests SingleGameService's checkPlaybook through the binder that a bound client gets, against a
 * local gRPC server (StandInGameServer). Setup points the app's HTTP client at AppServer and
 * connects GrpcClient to StandInGameServer. It then creates, starts and binds the service.
 * Teardown destroys the service, shuts the shared channel and stops the server, in that order.
 * Each test queues a reply for the check method, calls the service with a Verdicts callback, then
 * idles the main looper until the callback's fields change. It then checks what reached the
 * callback and what reached the server.
 */
package com.zalranor.detective.module.game.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.protobuf.CodedOutputStream;
import com.zalranor.detective.DetectiveProtos;
import com.zalranor.detective.Single;
import com.zalranor.detective.SingleServiceGrpc;
import com.zalranor.detective.model.callback.RoomCallback;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.stubserver.AppServer;

import io.grpc.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SingleGameServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInGameServer server = new StandInGameServer();
    private ServiceController<SingleGameService> controller;
    private SingleGameService service;

    @Before
    public void startTheServiceAsTheSingleGameDoes() throws Exception {
        // the service's onCreate makes its room data source, which goes through RetrofitClient
        AppServer.pointTheApp();
        // Port 0 lets start pick a free port, and the port it returns is the one GrpcClient
        // connects to, so parallel or repeated runs don't collide on a fixed port.
        GrpcClient.connect("127.0.0.1", server.start(0));
        // SinglePrepareActivity starts the service with newIntent, binds it and takes it from the binder
        controller = Robolectric.buildService(SingleGameService.class, SingleGameService.Companion.newIntent(app)).create().startCommand(0, 1);
        // The binder is GameStreamService's LocalBinder type, so getService is cast down to
        // SingleGameService to reach checkPlaybook.
        GameStreamService.LocalBinder binder = (GameStreamService.LocalBinder) controller.get().onBind(SingleGameService.Companion.newIntent(app));
        service = (SingleGameService) binder.getService();
    }

    @After
    public void tearDown() {
        // GrpcClient's channel is static, so it is shut down here and a new one is connected in
        // the next setup rather than carried between tests.
        controller.destroy();
        GrpcClient.getChannel().shutdownNow();
        server.stop();
    }

    @Test
    public void checkPlaybookSendsTheBookAndHandsOverTheServersVerdict() throws Exception {
        // The reply is queued before the call, so the server answers the first checkPlaybook
        // request with this ResultInfo.
        server.reply(SingleServiceGrpc.getCheckPlaybookMethod(), verdict("通过", true));
        Verdicts verdicts = new Verdicts();

        service.checkPlaybook(Single.CheckPlaybookRequest.newBuilder().setId("pb-9").setVersion("3").build(), verdicts);

        awaitMainThread(() -> verdicts.result != null);
        assertEquals("通过", verdicts.result.getTitle());
        assertTrue(verdicts.result.isSuccess());
        // requests keeps what the server received in arrival order; index 0 is the only call this
        // test makes.
        Single.CheckPlaybookRequest sent = (Single.CheckPlaybookRequest) server.requests.get(0);
        assertEquals("pb-9", sent.getId());
        assertEquals("3", sent.getVersion());
    }

    @Test
    public void aFailedCheckEndsWithOnCompleteAndNoVerdict() throws Exception {
        // Replying with a Status instead of a message makes the call fail with that code.
        server.reply(SingleServiceGrpc.getCheckPlaybookMethod(), Status.UNAVAILABLE);
        Verdicts verdicts = new Verdicts();

        service.checkPlaybook(Single.CheckPlaybookRequest.newBuilder().setId("pb-9").build(), verdicts);

        awaitMainThread(() -> verdicts.completed);
        // A null result with completed set shows the failure reached onComplete without any
        // onResult.
        assertNull(verdicts.result);
    }

    /** The server's ResultInfo, read through the method's own marshaller: title is field 1, success field 4. */
    private static DetectiveProtos.ResultInfo verdict(String title, boolean success) throws Exception {
        // The fields are encoded by hand and decoded with parseResponse, so the object is built
        // exactly as a server reply would be: writeString(1, "A") then writeBool(4, true) gives a
        // ResultInfo whose title is "A" and whose success is true.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, title);
        out.writeBool(4, success);
        // CodedOutputStream buffers its writes, so without flush the byte array could be empty and
        // parsing would give a ResultInfo with default fields.
        out.flush();
        return SingleServiceGrpc.getCheckPlaybookMethod().parseResponse(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, about ten seconds plus idle time, before failing.
     * Each round idles the main looper first, so anything posted there runs before the condition
     * is read.
     */
    private static void awaitMainThread(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the check did not answer");
    }

    /**
     * Records what the service reported. The fields are volatile, so a write made on another
     * thread is seen by the polling loop.
     */
    private static class Verdicts implements RoomCallback {
        volatile DetectiveProtos.ResultInfo result;
        volatile boolean completed;

        @Override
        public void onResult(DetectiveProtos.ResultInfo resultInfo) {
            result = resultInfo;
        }

        @Override
        public void onComplete() {
            completed = true;
        }
    }
}
