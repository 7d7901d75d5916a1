/*
 * The MVP pair for the game result screen: the view asks the presenter to load a room's result or
 * to follow a player, and the presenter answers through showGameResult and onFollowState.
 */
package com.zalranor.detective.module.game.gaming.gameresult;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.GameResultDetailResponse;

/**
 * 游戏结算页
 */
public interface GameResultContract {
    /**
     * dispose, inherited from VoidCallback, is used by GameResultPresenter to dispose its
     * subscriptions.
     */
    interface Presenter extends VoidCallback {
        /**
         * The outcome of a follow request comes back through View2.onFollowState.
         */
        void followUser(UserFollowBean followBean);
        /**
         * 游戏结算数据
         */
        void loadGameResult(String roomId);


    }

    interface View2 extends ResultCallback2<Presenter> {
        void onFollowState(FollowStateResponse response);
        /**
         * 游戏结算信息
         */
        void showGameResult(GameResultDetailResponse result);
    }
}
