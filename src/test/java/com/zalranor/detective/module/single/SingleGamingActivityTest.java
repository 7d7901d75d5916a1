/*
 * Runs SingleGamingActivity against SingleGameService and a StandInGameServer. Each test queues
 * replies per RPC method, builds the activity, then reads what the screen shows and which requests
 * reached the server. setUp starts the server with port 0 and keeps the port it returns, points
 * GrpcClient at it, creates the service and registers its LocalBinder so the activity's
 * bindService gets that instance. tearDown takes the same steps down in reverse: screen, service,
 * channel, then server. Tests that open a session write a grpcendpoint reply with that port into
 * the cms resources and delete it after the test. awaitClock moves the looper's clock forward for
 * fades and delayed posts while it waits.
 */
package com.zalranor.detective.module.single;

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
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalranor.detective.CommonProto;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.Single;
import com.zalranor.detective.SingleServiceGrpc;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.game.services.ItemReference;
import com.zalranor.detective.module.game.services.SingleGameService;
import com.zalranor.detective.module.single.singlegaming.SingleGamingActivity;
import com.zalranor.detective.module.single.singlegaming.ending.EndingFragment;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.stubserver.AppServer;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The single game's table as SinglePrepareActivity opens it, bound to SingleGameService, the story from the RPC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SingleGamingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInGameServer rpc = new StandInGameServer();
    private ServiceController<SingleGameService> service;
    /**
     * Null until a test builds the screen; tearDown skips it then.
     */
    private ActivityController<SingleGamingActivity> screen;
    /**
     * The port rpc.start returned, written into the endpoint replies.
     */
    private int port;
    /**
     * Only the session tests write this reply, so tearDown deletes it only when it was set.
     */
    private File endpointReply;

    @Before
    public void setUp() throws Exception {
        AppServer.pointTheApp();
        // Port 0 lets the server choose; the port it actually got is returned.
        port = rpc.start(0);
        GrpcClient.connect("127.0.0.1", port);
        Intent intent = SingleGameService.Companion.newIntent(app);
        service = Robolectric.buildService(SingleGameService.class, intent).create();
        // The service's own binder is registered, so the activity binds to this created instance,
        // whose startStream the tests call.
        GameStreamService.LocalBinder binder = (GameStreamService.LocalBinder) service.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SingleGameService.class), binder);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in that order so the activity unbinds before the service it
        // uses is destroyed.
        if (screen != null) screen.pause().stop().destroy();
        service.destroy();
        // The channel is shut before the server stops, so no call is left hanging on a closed
        // port.
        GrpcClient.getChannel().shutdownNow();
        rpc.stop();
        if (endpointReply != null) endpointReply.delete();
    }

    @Test
    public void theFirstStoryStepShowsItsChoicesAndSendsTheTappedOne() throws Exception {
        // A reading-style step s1 with two choices: the reply the screen gets when it asks to
        // continue the story.
        rpc.reply(SingleServiceGrpc.getContinueStoryMethod(), Single.Snapshot.newBuilder()
                .setContent(Single.Snapshot.Content.newBuilder().putAttributes("style", "reading")
                        .addStories(Single.Snapshot.Story.newBuilder().setId("s1").setContent("The lamp is out.")))
                .setCurrentChoices(Single.Snapshot.Choices.newBuilder().setInputAnswerIdx(-1)
                        .addChoices(Single.Snapshot.Choice.newBuilder().setContent("Climb the stairs"))
                        .addChoices(Single.Snapshot.Choice.newBuilder().setContent("Wait below"))).build());
        // An empty snapshot answers the choice the tap sends.
        rpc.reply(SingleServiceGrpc.getMakeChoiceMethod(), Single.Snapshot.getDefaultInstance());

        screen = Robolectric.buildActivity(SingleGamingActivity.class, SingleGamingActivity.Companion.createIntent(app, "room-s", "")).setup();

        RecyclerView reading = screen.get().findViewById(R.id.rvReading);
        // the new style fades in before the step shows
        // the step and, below it, its choices, as the list lays them out
        awaitClock(() -> reading.getVisibility() == View.VISIBLE && reading.getChildCount() == 2);
        assertTrue(Rows.texts(reading.getChildAt(0)).contains("[The lamp is out.]"));
        // Wait below is the second choice, so its index is 1.
        CheckedTextView wait = choice(reading.getChildAt(1), "Wait below");
        wait.performClick();

        // The choice is the second request, after the one that loaded the step.
        awaitClock(() -> rpc.requests.size() == 2);
        Single.Profile sent = (Single.Profile) rpc.requests.get(1);
        assertEquals(1, sent.getChoiceIndex());
        // The choice names the last item shown (s1) and the room the intent gave.
        assertEquals("s1", sent.getLastItemId());
        assertEquals("room-s", sent.getRoomId());
    }

    @Test
    public void aStepWithoutAStyleGoesOnInTheCurrentStyle() throws Exception {
        // Replies for one method are given in order: the first sets the reading style and the
        // second has no style attribute.
        rpc.reply(SingleServiceGrpc.getContinueStoryMethod(), Single.Snapshot.newBuilder()
                .setContent(Single.Snapshot.Content.newBuilder().putAttributes("style", "reading")
                        .addStories(Single.Snapshot.Story.newBuilder().setId("s1").setContent("The lamp is out."))).build());
        rpc.reply(SingleServiceGrpc.getContinueStoryMethod(), Single.Snapshot.newBuilder()
                .setContent(Single.Snapshot.Content.newBuilder()
                        .addStories(Single.Snapshot.Story.newBuilder().setId("s2").setContent("Someone knocks."))).build());

        screen = Robolectric.buildActivity(SingleGamingActivity.class, SingleGamingActivity.Companion.createIntent(app, "room-s", "")).setup();

        RecyclerView reading = screen.get().findViewById(R.id.rvReading);
        awaitClock(() -> reading.getVisibility() == View.VISIBLE && reading.getChildCount() == 2);
        // tvContinue in the second row asks for the next step, which is answered by the second
        // reply.
        reading.getChildAt(1).findViewById(R.id.tvContinue).performClick();
        // The step without a style still lands in the same reading list.
        awaitClock(() -> Rows.texts(reading).contains("[Someone knocks.]"));
    }

    @Test
    public void aLostConnectionAsksToReconnectAndItsCloseLeavesTheTable() throws Exception {
        screen = Robolectric.buildActivity(SingleGamingActivity.class, SingleGamingActivity.Companion.createIntent(app, "room-s", "")).setup();

        // the stream as the prepare screen starts it; no endpoint answers for this play book
        service.get().startStream(new ItemReference(Single.Invite.newBuilder().setId("pb-gone").build(), 2));

        // Waits for the dialog that contains this close button.
        Dialog dialog = MainLooper.awaitDialog(R.id.dialog_templet_normal_close);
        // The message is compared exactly as the app writes it.
        assertEquals("对局已断开连接,请检查您的网络状态是否发生改变", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.dialog_templet_normal_close).performClick();
        // Closing the dialog also finishes the table.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void closingAPromptLeavesTheStreamOpen() throws Exception {
        // the play book's endpoint is the RPC stand-in; its session brings the room and a prompt
        endpointReply = new File(new File(AppServer.class.getResource("/stubserver/cms").toURI()), "GET/room/grpcendpoint/pb-s.json");
        // The folder may not exist yet in the resources.
        endpointReply.getParentFile().mkdirs();
        Files.write(endpointReply.toPath(), ("{\"addr\": \"127.0.0.1\", \"port\": " + port + "}").getBytes(StandardCharsets.UTF_8));
        // The session streams the room info labelled room-s, then a Simple barrage that shows as a
        // prompt.
        rpc.reply(SingleServiceGrpc.getNewSessionMethod(),
                DetectiveMessages.RoomStateResponse.newBuilder().setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder().setLabel("room-s")).build(),
                DetectiveMessages.RoomStateResponse.newBuilder().setBarrage(DetectiveMessages.DisplayMessage.newBuilder()
                        .setDisplayType(DetectiveMessages.DisplayType.Simple).setBody("The door is locked.")).build());
        screen = Robolectric.buildActivity(SingleGamingActivity.class, SingleGamingActivity.Companion.createIntent(app, "room-s", "")).setup();
        service.get().startStream(new ItemReference(Single.Invite.newBuilder().setId("pb-s").build(), 2));

        // The latest dialog may exist before it shows the barrage, so its text is part of the
        // wait.
        MainLooper.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Rows.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[The door is locked.]"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Confirming closes the prompt only; the table must stay open.
        prompt.findViewById(R.id.btn_confirm).performClick();
        assertTrue(!prompt.isShowing() && !screen.get().isFinishing());

        // the session is still open: its heartbeat (every 3 s) goes on
        long beats = rpc.requests.stream().filter(r -> r instanceof CommonProto.HeartbeatRequest).count();
        MainLooper.await(() -> rpc.requests.stream().filter(r -> r instanceof CommonProto.HeartbeatRequest).count() > beats);
    }

    @Test
    public void anEndingMessageShowsTheEndingAndAMusicMessageOpensNone() throws Exception {
        endpointReply = new File(new File(AppServer.class.getResource("/stubserver/cms").toURI()), "GET/room/grpcendpoint/pb-e.json");
        endpointReply.getParentFile().mkdirs();
        Files.write(endpointReply.toPath(), ("{\"addr\": \"127.0.0.1\", \"port\": " + port + "}").getBytes(StandardCharsets.UTF_8));
        // the session plays a track, then ends the story
        rpc.reply(SingleServiceGrpc.getNewSessionMethod(),
                DetectiveMessages.RoomStateResponse.newBuilder().setUpdateRoomInfo(DetectiveMessages.RoomInfo.newBuilder().setLabel("room-s")).build(),
                DetectiveMessages.RoomStateResponse.newBuilder().setSpPlayBgm(DetectiveMessages.Interrogation.newBuilder()
                        .setPayload(DetectiveProto.Config.newBuilder().setUuid("bgm-1"))).build(),
                DetectiveMessages.RoomStateResponse.newBuilder().setSpEnding(DetectiveMessages.Prop.newBuilder()
                        .setFirst("The last stop").setSecond("The train never arrives.")).build());
        screen = Robolectric.buildActivity(SingleGamingActivity.class, SingleGamingActivity.Companion.createIntent(app, "room-s", "")).setup();
        service.get().startStream(new ItemReference(Single.Invite.newBuilder().setId("pb-e").build(), 2));

        // The fragment is awaited by tag until its view exists, so its texts can be read.
        MainLooper.await(() -> screen.get().getSupportFragmentManager().findFragmentByTag("EndingFragment") != null
                && screen.get().getSupportFragmentManager().findFragmentByTag("EndingFragment").getView() != null);
        // the track came first: one ending, the story's, and none for the track
        List<Fragment> endings = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EndingFragment).collect(Collectors.toList());
        assertEquals(1, endings.size());
        String shown = Rows.texts(endings.get(0).requireView());
        assertTrue(shown, shown.contains("[The last stop]") && shown.contains("[The train never arrives.]"));
    }

    /**
     * Depth-first search for the first CheckedTextView whose text equals text. It returns null
     * when none matches.
     */
    private static CheckedTextView choice(View view, String text) {
        if (view instanceof CheckedTextView && text.contentEquals(((CheckedTextView) view).getText())) return (CheckedTextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckedTextView found = choice(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits with the looper's clock moving too, for the fades and delayed posts. */
    private static void awaitClock(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
