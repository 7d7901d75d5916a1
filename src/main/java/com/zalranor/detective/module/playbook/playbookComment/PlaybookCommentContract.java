/*
 * Declares the calls the comment screen makes on its presenter and the callbacks the presenter
 * makes back. The view receives its presenter through ResultCallback2's onSuccess2.
 */
package com.zalranor.detective.module.playbook.playbookComment;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.GameCommentBean;
import com.zalranor.detective.model.source.bean.UpdateCommentBean;
import com.zalranor.detective.model.source.response.CommentContentResponse;
import com.zalranor.detective.model.source.response.GameCommentResponse;
import com.zalranor.detective.model.source.response.PlayBookCommentResultResponse;

/**
 * Contract between the playbook comment screen and PlayBookCommentPresenter.
 */
public interface PlaybookCommentContract {

    interface PlaybookCommentPresenter extends VoidCallback {
        /**
         * Marks are on the 10-point scale. PlaybookCommentActivity passes null for the bean, a
         * room id that may be null, and 1/0 flags for the last two values.
         */
        void submitComment(GameCommentBean gameCommentBean, String roomId, int playbookId, String comment, int mark, int reasoning, int story, int amusement, int difficulty, int spoilerLevel, int possiblyReveals);

        /**
         * PlaybookCommentActivity passes its playbook id here.
         */
        void loadComment(String room_id);

        /**
         * PlaybookCommentActivity fills only the UpdateCommentBean and passes null for the other.
         */
        void updateComment(GameCommentBean gameCommentBean, UpdateCommentBean updateCommentBean);

        void loadGameComment(String room_id);
    }

    interface PlaybookCommentView extends ResultCallback2<PlaybookCommentPresenter> {
        void onSubmitResult(boolean success);

        void showComment(CommentContentResponse response);

        void onCommentNotFound();

        void showError(ErrorHandler.ApiException2 exception);

        void showUpdateResult(PlayBookCommentResultResponse response);

        void showGameComment(GameCommentResponse response);
    }
}
