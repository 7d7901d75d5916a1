/*
 * Pairs the clue list screen with its loader: the view is handed its presenter and receives the
 * clue list response, and the presenter loads clues for a request.
 */
package com.zalranor.detective.module.game.gaming.clueFragment;

import com.zalranor.detective.DetectiveMessages.ClueListResponse;
import com.zalranor.detective.DetectiveMessages.GetCluesRequest;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface ClueContract {
    interface ClueView extends ResultCallback2<CluePresenter> {
        void onClueList(ClueListResponse response);
    }

    interface CluePresenter extends VoidCallback {
        public void loadClues(GetCluesRequest request);
    }
}
