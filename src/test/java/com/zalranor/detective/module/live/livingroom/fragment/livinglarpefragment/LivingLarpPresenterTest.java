/*
 * Drives the larp presenter against a local gRPC game server and reads back the protobuf requests
 * that server received. Each test starts the server on a free port and points the shared
 * GrpcClient at it. Canned replies are registered per method before the presenter is built, and
 * the test reaches the presenter only through the view it is given. Requests are sent one at a
 * time and each is waited for, so the server's request list holds them in call order. The view's
 * recorded errors then show whether any call failed.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.CommonProto;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.HostServiceGrpc;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The larp host's "round name" and "vote countdown" inputs reach the game server as
 * HostSetSceneTitle and HostSetGlobalCountdown, carrying the larp room's id and the value typed.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingLarpPresenterTest {

    /**
     * Keeps each request it receives in its requests list and answers with the reply set for that
     * method; each test instance gets its own server.
     */
    private final StandInGameServer server = new StandInGameServer();

    @Before
    public void setUp() throws Exception {
        // the presenter also holds the live-room HTTP source, which needs the app's server address
        AppServer.pointTheApp();
        // Port 0 lets the system pick a free port, and the port that start returns is the one the
        // client connects to, so tests never clash on a fixed port.
        GrpcClient.connect("127.0.0.1", server.start(0));
    }

    @After
    public void tearDown() {
        // setUp connects a new channel for every test, so each one is shut down here before its
        // server stops.
        GrpcClient.getChannel().shutdownNow();
        server.stop();
    }

    @Test
    public void hostRoundNameAndCountdownGoToTheGameServer() throws Exception {
        server.reply(HostServiceGrpc.getSetSceneTitleMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        server.reply(HostServiceGrpc.getSetGlobalCountdownMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        HostView view = new HostView();
        // The instance isn't kept: the constructor hands itself to the view through setPresenter,
        // and the test reads it from there.
        new LivingLarpPresenter(view);

        view.presenter.sendLarpAction(ApiRequests.LarpActionRequest.newBuilder().setLarpRoomId("larp-7").setContent("Round two").build());
        // Waiting for the first request before sending the second keeps the order fixed, so index
        // 0 is the scene title and index 1 the countdown.
        MainLooper.await(() -> server.requests.size() >= 1);
        view.presenter.sendLarpVote(ApiRequests.LarpVoteRequest.newBuilder().setLarpRoomId("larp-7").setCountDown(90).build());
        MainLooper.await(() -> server.requests.size() >= 2);

        ApiRequests.SetSceneTitleRequest title = (ApiRequests.SetSceneTitleRequest) server.requests.get(0);
        assertEquals("larp-7", title.getLarpRoomId());
        assertEquals("Round two", title.getContent());
        ApiRequests.SetGlobalCountdownRequest countdown = (ApiRequests.SetGlobalCountdownRequest) server.requests.get(1);
        assertEquals("larp-7", countdown.getLarpRoomId());
        assertEquals(90, countdown.getCountDown());
        // Runs the main-thread tasks still queued, so an error callback posted after a reply has
        // reached onError2 before the check below.
        MainLooper.idle();
        assertTrue(view.errors.isEmpty());
    }

    private static class HostView implements LivingLarpContract.LivingLarpView {
        LivingLarpContract.LivingLarpPresenter presenter;
        /**
         * Collects every error the presenter reports; the test expects the list to stay empty.
         */
        final List<ErrorHandler.ApiException2> errors = new ArrayList<>();

        @Override
        public void setPresenter(LivingLarpContract.LivingLarpPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError2(ErrorHandler.ApiException2 exception) {
            errors.add(exception);
        }

        @Override
        public Context getContext() {
            // The Robolectric application is the context for whatever the presenter builds with
            // one.
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public boolean isLarpRunning() {
            return true;
        }

        @Override
        public void showBroadcasters(List<BroadcastersResponse> broadcastersResponseList) {
        }

        @Override
        public void showPlaybook(LarpRoomPlaybookResponse larpRoomPlaybookResponse) {
        }

        @Override
        public void showRankList(List<LiveRankItemResponse> rankList) {
        }

        @Override
        public void showPendingApplies(List<LivePendingApplyItemResponse> applyItemResponses) {
        }

        @Override
        public void showCaseReport(DetectiveMessages.CaseReport caseReport) {
        }

        @Override
        public void onLeaveRoom() {
        }

        @Override
        public void showDecisionData(String data) {
        }
    }
}
