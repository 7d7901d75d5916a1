/*
 * Shows a team chat: onCreate reads the team id from the "account" extra, looks the team up
 * through TeamService, titles the toolbar with the team name or the raw id, and embeds a
 * TeamMessageFragment. The right toolbar icon opens the activity registered under "teaminfo",
 * passing the id as "neteaseTeamId".
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.velvivik.base.utils.GlobalRegistry;

//群聊界面：标题为群名，聊天区为 TeamMessageFragment
public class TeamMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        String teamId = getIntent().getStringExtra("account");
        // A blocking query; a null result leaves the title as the raw id and skips setTeam below.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        CommonToolBar toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setTitle(team != null ? team.getName() : teamId);
        toolBar.setRightIv(R.drawable.nim_ic_message_more);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                finish();
            }

            @Override
            public void onRightImgAction(View v) {
                startActivity(new Intent(TeamMessageActivity.this, GlobalRegistry.findClass("teaminfo")).putExtra("neteaseTeamId", teamId));
            }
        });
        Bundle arguments = new Bundle();
        arguments.putString("account", teamId);
        arguments.putSerializable("type", SessionTypeEnum.Team);
        TeamMessageFragment fragment = new TeamMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        // commitNow runs the transaction before the next line. setTeam then stores the team either
        // way: TeamMessageFragment applies it at once if its view already exists, and otherwise
        // applies it in initData.
        getSupportFragmentManager().beginTransaction().replace(R.id.message_fragment_container, fragment).commitNow();
        if (team != null) {
            fragment.setTeam(team);
        }
    }
}
