/*
 * Pairs the vote screen with its presenter. The view asks for list loads, submissions and
 * countdowns, and the presenter answers through the view callbacks, carrying isNotify from
 * submitVote into showVoteResult or onVoteSubmitted.
 */
package com.zalranor.detective.module.game.gaming.votefragment;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface VoteContract {
    interface VoteView extends ResultCallback2<VotePresenter> {
        void showVoteList(DetectiveMessages.VoteResponse response);

        void showVoteResult(DetectiveMessages.SubmitVoteResponse response, boolean isNotify);

        void updateCountDown(Long second);

        void onVoteSubmitted(boolean isNotify);
    }

    interface VotePresenter extends VoidCallback {
        void loadVoteList(DetectiveMessages.GetVoteRequest request);

        void submitVote(DetectiveMessages.SubmitVoteRequest request, boolean isNotify);

        void startCountDown(Long second);
    }
}
