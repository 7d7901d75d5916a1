package com.zalranor.detective.module.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.velvivik.base.utils.Md5Utils;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.Single;
import com.zalranor.detective.SingleServiceGrpc;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.game.services.SingleGameService;
import com.zalranor.detective.module.single.singleprepare.SinglePrepareActivity;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.utils.DeepLinkHandler;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The single game as the program starts it: the bbdzt://singlegame link opens the prepare screen, which
 * loads the play book, binds SingleGameService, takes the single endpoint from the HTTP stand-in and
 * checks the play book with the RPC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePrepareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInGameServer rpc = new StandInGameServer();
    private File endpointReply;
    private ServiceController<SingleGameService> service;
    private ActivityController<SinglePrepareActivity> screen;

    @Before
    public void setUp() throws Exception {
        AppServer.pointTheApp();
        // Port 0 lets the server choose; the reply below uses the port it got.
        int port = rpc.start(0);
        // the prepare screen asks for the endpoint of room "0" with single=1
        endpointReply = new File(new File(AppServer.class.getResource("/stubserver/cms").toURI()), "GET/room/grpcendpoint/0.json");
        endpointReply.getParentFile().mkdirs();
        Files.write(endpointReply.toPath(), ("{\"addr\": \"127.0.0.1\", \"port\": " + port + "}").getBytes(StandardCharsets.UTF_8));
        // Android hands bindService the service's own binder
        Intent intent = SingleGameService.Companion.newIntent(app);
        // The service is created before the screen, so the binder is registered before bindService
        // is called.
        service = Robolectric.buildService(SingleGameService.class, intent).create();
        GameStreamService.LocalBinder binder = (GameStreamService.LocalBinder) service.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SingleGameService.class), binder);
    }

    @After
    public void tearDown() {
        // Only a test that built the screen has one to destroy.
        if (screen != null) screen.destroy();
        service.destroy();
        // The channel is shut only when a request reached the server.
        if (rpc.requests.size() > 0) GrpcClient.getChannel().shutdownNow();
        rpc.stop();
        endpointReply.delete();
    }

    @Test
    public void theLinkedPlayBookIsCheckedAtItsStoredVersionAndAFailedCheckCancelsThePage() throws Exception {
        // The stored version is keyed by the md5 of the id string "31", so the check must send
        // version "4".
        PlayBookManager.getInstance().saveSetting(Md5Utils.md5("31"), "4");
        // A Status as the reply makes the call fail with UNAVAILABLE.
        rpc.reply(SingleServiceGrpc.getCheckPlaybookMethod(), Status.UNAVAILABLE);

        new DeepLinkHandler().handleUri("bbdzt://singlegame?id=31", app);
        Intent started = MainLooper.awaitStarted(SinglePrepareActivity.class);
        screen = Robolectric.buildActivity(SinglePrepareActivity.class, started).setup();

        // The failed check finishes the page, which is awaited before its result is read.
        MainLooper.await(() -> screen.get().isFinishing());
        // The check is the first request the server got.
        Single.CheckPlaybookRequest sent = (Single.CheckPlaybookRequest) rpc.requests.get(0);
        assertEquals("31", sent.getId());
        assertEquals("4", sent.getVersion());
        // The play book's content was loaded before the check ran.
        assertEquals("The Lighthouse Keeper", PlayBookManager.getInstance().getContent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
        // errorCode -1, against the default 0, shows that the result intent carried the error.
        assertEquals(-1, shadowOf(screen.get()).getResultIntent().getIntExtra("errorCode", 0));
    }
}
