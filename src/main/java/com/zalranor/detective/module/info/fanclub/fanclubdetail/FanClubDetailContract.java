/*
 * Declares the two sides of the fan club detail screen. Presenter starts the loads, the mute
 * change and the exit, and View2 receives each result. Each Presenter call answers through one
 * matching View2 method; for example, loadTeam answers through showTeam and muteTeam2 through
 * showMuteResult.
 */
package com.zalranor.detective.module.info.fanclub.fanclubdetail;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.FanClubDetailResponse;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface FanClubDetailContract {

    /**
     * setPresenter and onError2 come from ResultCallback2, as the activity's overrides show.
     */
    interface View2 extends ResultCallback2<Presenter> {

        /**
         * 显示社团信息
         */
        void showFanClubDetail(FanClubDetailResponse clubDetailResponse);

        /**
         * 展示群组信息
         */
        void showTeam(Team team);

        /**
         * 展示群成员
         */
        void showMembers(List<TeamMember> members);

        /**
         * 设置免打扰结果
         */
        void showMuteResult(boolean isSuccess, String msg);

        /**
         * 展示被禁言用户
         */
        void showForbiddenMembers(List<TeamMember> members);

        /**
         * 退出社团成功
         */

        void onFanClubExited();

    }

    /**
     * dispose comes from VoidCallback; after it the presenter stops passing team service callback
     * results to the view.
     */
    interface Presenter extends VoidCallback {

        /**
         * 加载社团信息
         */
        void loadFanClubDetail(String club);

        /**
         * 加载群信息
         */
        void loadTeam(String teamID);

        /**
         * 加载群成员
         */
        void loadMembers(String teamID);

        /**
         * 加载禁言成员
         */
        void loadMutedMembers(String teamID);

        /**
         * 设置群免打扰
         */
        void muteTeam2(String teamId, boolean checked);

        /**
         * 退出粉丝团
         */
        void exitFanClub(FanClubExitBean bean);
    }
}
