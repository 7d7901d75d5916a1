/*
 * Pairs the playbook-reading presenter with its view. Each Presenter request has one view callback
 * for its result: checkGameStatus goes to onGameCheckLoaded, loadUnlockStatus to
 * onUnlockStatusLoaded, unlockPlaybook to onUnlockSucceeded and loadUserDetail to
 * onUserDetailLoaded.
 */
package com.zalranor.detective.module.game.gaming.playbook.commonplaybook;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.PlaybookUnlockBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PlaybookUnlockResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserGameCheckResponse;

/**
 * 公共剧本
 */

public interface PlaybookContract {
    /**
     * dispose, inherited from VoidCallback, cancels requests that are still pending.
     */
    interface Presenter extends VoidCallback {
        void checkGameStatus(String playbookId);

        void loadUnlockStatus(String playbookId);

        void unlockPlaybook(PlaybookUnlockBean bean);

        void loadUserDetail();
    }

    /**
     * setPresenter, inherited from ResultCallback2, is how the view gets its presenter.
     */
    interface PlaybookView extends ResultCallback2<Presenter> {

        void onUnlockSucceeded(BaseResponse baseResponse);

        void onUnlockStatusLoaded(PlaybookUnlockResponse playbookUnlockListResponse);

        void onUserDetailLoaded(UserDetailInfoResponse userInfoResponse);

        void onGameCheckLoaded(UserGameCheckResponse response);
    }

}
