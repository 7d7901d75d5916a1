/*
 * Declares the contract between the view and the presenter of a live role-play room screen. The
 * view supplies its context, reports whether a session is running and renders the broadcasters,
 * playbook, rankings, pending applications, case reports and decision answers that the presenter
 * fetches. The presenter takes room identifiers, indexes and request messages from the view, and
 * drives room status, countdowns, votes, actions, acknowledgements and media playback.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.module.live.livingroom.callbacks.ItemSelectListener;

import java.io.File;
import java.util.List;

public interface LivingLarpContract {

    /**
     * The view's supertype is parameterized with the presenter interface below, so each half of
     * the contract is typed against the other.
     */
    interface LivingLarpView extends ResultCallback2<LivingLarpPresenter> {
        Context getContext();

        boolean isLarpRunning();

        void showBroadcasters(List<BroadcastersResponse> broadcastersResponseList);

        void showPlaybook(LarpRoomPlaybookResponse larpRoomPlaybookResponse);

        void showRankList(List<LiveRankItemResponse> rankList);

        void showPendingApplies(List<LivePendingApplyItemResponse> applyItemResponses);

        /**
         * Receives a protocol message type directly rather than a response bean, unlike the list
         * and playbook methods above.
         */
        void showCaseReport(DetectiveMessages.CaseReport caseReport);

        void onLeaveRoom();

        /**
         * The server's answer to a decision the player submitted.
         */
        void showDecisionData(String data);
    }

    /**
     * The presenter also extends VoidCallback, and getDisposables exposes the holder it uses for
     * its work.
     */
    interface LivingLarpPresenter extends VoidCallback {
        DisposableHolder getDisposables();

        void changeRoomStatus(String uid, int type);

        void selectIndex(String room_id, int index);

        /**
         * The countdown methods take the view to act on, so the caller picks which view shows or
         * hides the timer.
         */
        void startCountDown(DetectiveMessages.Notice2 notice2, View currentView);

        void submitRoomAction(String room_id, int action_id, int challenge_type, int index);

        void startButtonCountdown(Button button, int time);

        void hideCountDown(View currentView);

        void loadRankList(String uid);

        void loadPendingApplies(String room_id);

        void sendLarpBroadcast(DetectiveMessages.QuitRoomRequest broadcaster);

        void sendMessageAck(DetectiveMessages.MsgAckRequest request);

        void handleSubmitFeedback(DetectiveMessages.CommentPlayerRequest request);

        void sendConfig(DetectiveProto.Config data);

        void stopPlayer();

        void fetchBroadcaster(String room_id, int index);

        /**
         * Returns nothing, so any outcome of handling the archive at the given path reaches the
         * caller through the listener.
         */
        void extractLarpPackage(File zipFile, String path, ItemSelectListener listener);

        void fetchRoomDetail(String room_id, String uid);

        void updateRoom(String room_id, LiveUpdateRoomBean liveUpdateRoomBean);

        void sendLiveMessage(String roomId, int messageType, String messageContent);

        void sendLarpAction(ApiRequests.LarpActionRequest body);

        void notifyPlayerOut(String roomId, String uid, int audienceCount, int userCount);

        void sendLarpVote(ApiRequests.LarpVoteRequest voteBoyTryout);

        void sendRoomRequest(String uid);

        void loadBroadcasters(String room_id, int current_round_index);
    }
}
