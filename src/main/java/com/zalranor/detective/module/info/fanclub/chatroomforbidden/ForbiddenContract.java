/*
 * Pairs the mute-list screen with its presenter: the view asks for loading or unmuting by team id,
 * and the presenter answers through showMembers and onUnmuteResult.
 */
package com.zalranor.detective.module.info.fanclub.chatroomforbidden;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface ForbiddenContract {
    interface ForbiddenPresenter extends VoidCallback{
        void loadMembers(String teamId);
        void unmuteMember(String teamId, String member);
    }

    interface ForbiddenView extends ResultCallback2<ForbiddenPresenter>{
        void showMembers(List<TeamMember> data);
        void onUnmuteResult(String account, boolean success);
    }
}
