/*
 * Connects the mute-list screen to the NIM TeamService. loadMembers reads the muted members
 * synchronously and passes them straight to the view. unmuteMember sends an asynchronous request
 * to turn muting off and reports the outcome through onUnmuteResult. The constructor registers
 * itself with the view, so creating it wires both sides. Once dispose clears active, late unmute
 * callbacks are dropped.
 */
package com.zalranor.detective.module.info.fanclub.chatroomforbidden;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * Talks to the NIM team service. Unmute results reach the view only until dispose is called.
 */
public class ForbiddenPresenterImpl implements ForbiddenContract.ForbiddenPresenter {
    private ForbiddenContract.ForbiddenView view;
    private DisposableHolder requestHelper;
    final private int roomType;
    /**
     * Checked in each unmute callback; it is true from construction until dispose.
     */
    private boolean active;

    public ForbiddenPresenterImpl(ForbiddenContract.ForbiddenView view, int roomType) {
        this.view = view;
        this.view.setPresenter(this);
        this.requestHelper = new DisposableHolder();
        this.roomType=roomType;

        active = true;
    }

    @Override
    public void dispose() {
        active = false;
        requestHelper.dispose();
    }

    @Override
    public void loadMembers(String teamId) {
            // This query returns its list directly, so the view is updated on the calling thread
            // without waiting for a callback.
            List<TeamMember> data = NIMClient.getService(TeamService.class).queryMutedTeamMembers(teamId);
            view.showMembers(data);

    }

    @Override
    public void unmuteMember(String teamId, final String member) {
        // Passing false to muteTeamMember lifts the mute. onFailed and onException both report
        // false, so the view cannot tell a server error code from a thrown exception.
        NIMClient.getService(TeamService.class).muteTeamMember(teamId,member,false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if(active){
                    view.onUnmuteResult(member, true);
                }
            }

            @Override
            public void onFailed(int code) {
                if(active){
                    view.onUnmuteResult(member, false);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if(active){
                    view.onUnmuteResult(member, false);
                }
            }
        });
    }
}
