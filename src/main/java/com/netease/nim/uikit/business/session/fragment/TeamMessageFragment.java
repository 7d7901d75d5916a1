/*
 * Team chat area that hides the bottom input layout when the stored team's isMyTeam is false. The
 * rule is applied both in setTeam and in initData, so it takes effect once both the team and the
 * view are present.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.team.model.Team;

//群聊的聊天区：已不在群里时不能发言
public class TeamMessageFragment extends MessageFragment {

    private Team team;

    public void setTeam(Team team) {
        this.team = team;
        showInputByTeam();
    }

    @Override
    protected void initData() {
        super.initData();
        showInputByTeam();
    }

    private void showInputByTeam() {
        // Does nothing until both the team and the inflated view exist, so the order of setTeam
        // and initData does not matter.
        if (team != null && rootView != null) {
            rootView.findViewById(R.id.messageActivityBottomLayout).setVisibility(team.isMyTeam() ? View.VISIBLE : View.GONE);
        }
    }
}
