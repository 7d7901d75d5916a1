/*
 * Shows one fan club's detail screen and lets the user browse its members, muted members and
 * notice, toggle notification muting and leave the club. initData reads the club and team ids from
 * the intent, builds the presenter and starts four loads, whose results come back through the show
 * callbacks in whatever order they arrive. The member list sets myRole, which gates the member,
 * muted-member and notice screens. Those screens are opened for a result, and on RESULT_OK
 * onActivityResult reloads only the data they can change. Mute toggles go through the presenter
 * and are confirmed or rolled back in showMuteResult.
 */
package com.zalranor.detective.module.info.fanclub.fanclubdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.IOSSwitchView;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.FanClubDetailResponse;
import com.zalranor.detective.module.info.fanclub.chatroomforbidden.ChatRoomForbiddenActivity;
import com.zalranor.detective.module.info.fanclub.chatroommember.ChatRoomMemberActivity;
import com.zalranor.detective.module.info.fanclub.fanclubnotice.FanClubNoticeActivity;
import com.zalranor.detective.module.info.fanclub.fanclubrank.FanCLubRankActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.ExpandableTextView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class FanClubDetailActivity extends
        BaseActivity implements FanClubDetailContract.View2 {
    private TextView nameView;
    private TextView maleView;
    private TextView femaleView;
    private ImageView avatarView;
    private CommonHeaderView authorAvatarView;
    private TextView rankView;
    private TextView voteView;
    private TextView capacityView;
    private ImageView firstAvatarView;
    private ImageView secondAvatarView;
    private ImageView thirdAvatarView;
    private ImageView fourthAvatarView;
    private ImageView fifthAvatarView;
    private ImageView forbiddenFirstView;
    private ImageView forbiddenSecondView;
    private ImageView forbiddenThirdView;
    private TextView forbiddenAmountView;
    private IOSSwitchView muteSwitch;
    /**
     * Set once the mute switch listener is registered, so later showTeam calls, such as the reload
     * after the notice editor returns, neither register it again nor overwrite muteState.
     */
    private boolean muteInitialized;
    /**
     * Last mute state confirmed by the server; the switch listener compares against it, and
     * showMuteResult either flips it or restores the switch to it.
     */
    private boolean muteState;
    private View exitView;
    private ExpandableTextView announcementView;

    private FanClubDetailContract.Presenter presenter;

    /**
     * Filled from the club detail response and null until then, so the vote button does nothing
     * before the detail arrives.
     */
    private String authorId;
    private String fanClubId;
    private String teamId;
    /**
     * Value of the current user's TeamMemberType, set in showMembers; -1 means the user's
     * membership is not known yet, which blocks the member and muted-member screens.
     */
    private int myRole = -1;
    private CommonToolBar toolBar;
    private View authorRankLayout;

    /**
     * initData reads these same two extra keys back and turns a missing value into an empty
     * string.
     */
    public static Intent createIntent(Context context, String fanClubId, String teamId) {
        Intent intent = new Intent(context, FanClubDetailActivity.class);
        intent.putExtra("fanClubId", fanClubId);
        intent.putExtra("teamId", teamId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fan_club_detail;
    }

    @Override
    protected void initView() {
        toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        ScrollView rootView = findViewById(R.id.sv_container);
        OverScrollDecoratorHelper.setUpOverScroll(rootView);
        nameView = findViewById(R.id.tv_fanclub_name);
        maleView = findViewById(R.id.tv_fanclub_male);
        femaleView = findViewById(R.id.tv_fanclub_female);
        avatarView = findViewById(R.id.iv_fanclub_avatar);
        authorAvatarView = findViewById(R.id.chv_author_avatar);
        //点击榜单
        rankView = findViewById(R.id.tv_author_rank);
        authorRankLayout = findViewById(R.id.ll_author_rank);
        authorRankLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                startActivity(FanCLubRankActivity.newIntent(FanClubDetailActivity.this));
            }
        });

        voteView = findViewById(R.id.tv_fanclub_vote);
        Drawable bg = DrawableUtils.getDrawable(this, R.drawable.bg_radius_12_solid_yellow);
        voteView.setBackground(bg);
        voteView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // TextUtils.isEmpty treats null as empty, so taps before showFanClubDetail runs
                // are ignored; afterwards the id is appended to the vote page URL.
                if (!TextUtils.isEmpty(authorId)) {
                    startActivity(CommonWebViewActivity.newIntent(FanClubDetailActivity.this,
                            ApiUrls.getWebUrl("/author/vote?author_id=") + authorId));
                }
            }
        });
        findViewById(R.id.ll_members).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Ignore taps until showMembers has found the current user; the role is passed on
                // together with both ids.
                if (myRole == -1) {
                    return;
                }
                // Request code 120 is matched in onActivityResult, which then reloads both the
                // members and the muted members.
                startActivityForResult(ChatRoomMemberActivity.newIntent(FanClubDetailActivity.this, fanClubId, teamId, myRole, 1), 120);
            }
        });
        findViewById(R.id.ll_forbidden_members).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Same role guard as the member list; request code 121 makes onActivityResult
                // reload only the muted members.
                if (myRole == -1) {
                    return;
                }
                //跳转到禁言列表
                startActivityForResult(ChatRoomForbiddenActivity.createIntent(FanClubDetailActivity.this, teamId, myRole, 1), 121);
            }
        });
        announcementView = findViewById(R.id.expand_text_view);
        findViewById(R.id.ll_fan_club_notice).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Only role values 1 and 2 pass; -1, 0 and anything from 3 up return. The current
                // announcement text goes to the editor, and request code 113 reloads the team
                // afterwards.
                if (myRole <= 0 || myRole >= 3) {
                    return;
                }
                startActivityForResult(FanClubNoticeActivity.newIntent(FanClubDetailActivity.this, teamId,
                        announcementView.getText().toString()), 113);
            }
        });
        capacityView = findViewById(R.id.tv_fanclub_capacity);
        firstAvatarView = findViewById(R.id.iv_first_avatar);
        secondAvatarView = findViewById(R.id.iv_second_avatar);
        thirdAvatarView = findViewById(R.id.iv_third_avatar);
        fourthAvatarView = findViewById(R.id.iv_forth_avatar);
        fifthAvatarView = findViewById(R.id.iv_fifth_avatar);
        forbiddenFirstView = findViewById(R.id.iv_forbidden_first);
        forbiddenSecondView = findViewById(R.id.iv_forbidden_second);
        forbiddenThirdView = findViewById(R.id.iv_forbidden_third);
        forbiddenAmountView = findViewById(R.id.tv_forbidden_amount);
        muteSwitch = findViewById(R.id.ssv_close_disturb);
        exitView = findViewById(R.id.tv_exit);
        exitView.setBackgroundResource(R.color.common_dialog_bottom_color);
        exitView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Only the right-hand button of the confirmation dialog builds the exit request
                // with this club's id; the presenter calls onFanClubExited once the server
                // responds.
                DialogUtils2.showTwoTextDialog(FanClubDetailActivity.this, getString(R.string.affirm_quit_current_houyuantuan), getString(R.string.wozai_look),
                        getString(R.string.affirm_quit), new DialogButtonListener() {

                            @Override
                            public boolean onRightClick(Dialog dialog, View view) {
                                FanClubExitBean bean = new FanClubExitBean();
                                bean.setClub_id(fanClubId);
                                presenter.exitFanClub(bean);
                                return false;
                            }

                            @Override
                            public boolean onLeftClick(Dialog dialog, View view) {
                                return false;
                            }
                        });
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter's constructor calls setPresenter, so this line sets the presenter field
        // and must come before the load calls below.
        new FanClubDetailPresenter(this);
        // Missing extras become empty strings, so the presenter calls below never receive a null
        // id.
        fanClubId = getIntent().getStringExtra("fanClubId");
        if (fanClubId == null) {
            fanClubId = "";
        }
        teamId = getIntent().getStringExtra("teamId");
        if (teamId == null) {
            teamId = "";
        }
        // The four loads run independently and each fills its own views. loadMutedMembers answers
        // synchronously, while the others arrive later through callbacks.
        presenter.loadFanClubDetail(fanClubId);
        presenter.loadTeam(teamId);
        presenter.loadMembers(teamId);
        presenter.loadMutedMembers(teamId);
    }

    @Override
    protected VoidCallback getPresenter() {
        // Hands the presenter to BaseActivity as a VoidCallback; its dispose clears the attached
        // flag and cancels the tracked Rx requests.
        return presenter;
    }

    @Override
    public void setPresenter(FanClubDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void showFanClubDetail(FanClubDetailResponse clubDetailResponse) {
        // Kept for the vote button; String.valueOf turns the response's id into the text appended
        // to the vote URL.
        authorId = String.valueOf(clubDetailResponse.getAuthor_id());
        nameView.setText(clubDetailResponse.getName());
        ImageLoader.loadCircleUrl(avatarView, clubDetailResponse.getImage());
        maleView.setText(clubDetailResponse.getMale() + getString(R.string.man));
        femaleView.setText(clubDetailResponse.getFemale() + getString(R.string.girl));
        showAuthorRank(clubDetailResponse);
    }

    /**
     * Called at most once, from showTeam, and only for a team the user belongs to. It records the
     * server's mute flag, shows it on the switch and registers a listener. On a real change the
     * listener disables the switch and asks the presenter to apply the new state, and
     * showMuteResult re-enables it.
     */
    private void initMuteSwitch(Team team) {
        muteState = team.mute();
        muteSwitch.setOn(team.mute(), true);
        muteSwitch.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateSwitched(boolean isCheck) {
                // If the switch reports the state that is already confirmed, no request is sent
                // and the switch stays enabled.
                if (isCheck == muteState) {
                    return;
                }
                muteSwitch.setEnabled(false);
                presenter.muteTeam2(teamId, isCheck);
            }
        });
        muteInitialized = true;
    }

    @Override
    public void showTeam(Team team) {
        // The announcement is refreshed on every call, which is why the notice editor's result
        // reloads the team.
        announcementView.setText(team.getAnnouncement());
        // The exit and mute controls apply only to a team the user is in; otherwise the mute row
        // is set INVISIBLE, so it still takes up its space.
        if (team.isMyTeam()) {
            exitView.setVisibility(View.VISIBLE);
            if (!muteInitialized) {
                initMuteSwitch(team);
            }
        } else {
            findViewById(R.id.ll_disturbo).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A rank of 0 shows the not-on-list text; any other value shows, for example, "No.3" for rank
     * 3.
     */
    public void showAuthorRank(FanClubDetailResponse clubDetailResponse) {
        authorAvatarView.setImages(clubDetailResponse.getImage(), "");
        if (clubDetailResponse.getVote_rank() == 0) {
            rankView.setText(getString(R.string.not_the_list));
        } else {
            rankView.setText("No." + clubDetailResponse.getVote_rank());
        }
    }

    /**
     * 成员角色权重，用于降序排序
     */
    private int getRoleWeight(TeamMemberType type) {
        // Owner weighs 10, Manager 5 and every other type 0; only the order of these weights
        // matters for the sort.
        switch (type) {
            case Manager:
                return 5;
            case Owner:
                return 10;
            default:
                return 0;
        }
    }

    @Override
    public void showMembers(List<TeamMember> members) {
        // A null list leaves every member view and myRole as they were.
        if (null == members) {
            return;
        }
        // Sorts the given list in place, heaviest role first. Collections.sort is stable, so
        // members with the same role keep their incoming order. For example, [Normal, Owner,
        // Manager] becomes [Owner, Manager, Normal], and the owner takes the first avatar slot.
        Collections.sort(members, new Comparator<TeamMember>() {
            @Override
            public int compare(TeamMember t1, TeamMember t2) {
                return getRoleWeight(t2.getType()) - getRoleWeight(t1.getType());
            }
        });
        // Finds the current user by account. If the user is absent, myRole keeps its previous
        // value, which is -1 on the first load.
        String myId = UserPreferences.getInstance().getUserId();
        for (TeamMember teamMember : members) {
            if (myId.equals(teamMember.getAccount())) {
                myRole = teamMember.getType().getValue();
            }
        }
        capacityView.setText(members.size() + getString(R.string.people));
        // Fills up to five avatar slots from the sorted list. With 3 members, slots 0 to 2 show
        // avatars and slots 3 and 4 become INVISIBLE, keeping their space.
        for (int i = 0; i < 5; i++) {
            ImageView targetView = null;
            switch (i) {
                case 0:
                    targetView = firstAvatarView;
                    break;
                case 1:
                    targetView = secondAvatarView;
                    break;
                case 2:
                    targetView = thirdAvatarView;
                    break;
                case 3:
                    targetView = fourthAvatarView;
                    break;
                case 4:
                    targetView = fifthAvatarView;
                    break;
                default:
                    break;
            }
            if (i < members.size() && null != targetView) {
                // The avatar comes from the NimUIKit user info provider; when it has no entry, an
                // empty URL is passed along with the default oval avatar placeholder.
                UserInfo userInfo = NimUIKit.getUserInfoProvider()
                        .getUserInfo(members.get(i).getAccount());
                ImageLoader.loadCircleUrlWithPlaceholder(targetView, userInfo != null
                        ? userInfo.getAvatar() : "", R.drawable.ic_default_oval_avatar);
                targetView.setVisibility(View.VISIBLE);
            } else if (null != targetView) {
                targetView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showForbiddenMembers(List<TeamMember> members) {
        // The presenter replaces a null query result with an empty list, so the list is non-null
        // here. The count covers every muted member, while only the first three get avatar slots.
        forbiddenAmountView.setText(members.size() + getString(R.string.people));
        for (int i = 0; i < 3; i++) {
            ImageView targetView = null;
            switch (i) {
                case 0:
                    targetView = forbiddenFirstView;
                    break;
                case 1:
                    targetView = forbiddenSecondView;
                    break;
                case 2:
                    targetView = forbiddenThirdView;
                    break;
                default:
                    break;
            }
            if (i < members.size() && null != targetView) {
                UserInfo userInfo = NimUIKit.getUserInfoProvider()
                        .getUserInfo(members.get(i).getAccount());
                ImageLoader.loadCircleUrlWithPlaceholder(targetView, userInfo != null
                        ? userInfo.getAvatar() : "", R.drawable.ic_default_oval_avatar);
                targetView.setVisibility(View.VISIBLE);
            } else if (null != targetView) {
                targetView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showMuteResult(boolean isSuccess, String msg) {
        // Re-enabled on both success and failure; on failure the switch returns to the last
        // confirmed state.
        muteSwitch.setEnabled(true);
        // Success means the server now holds the opposite of the old confirmed state, so muteState
        // flips to match what the switch shows.
        if (isSuccess) {
            muteState = !muteState;
            ToastUtils.showToast(getString(R.string.set_success));
        } else {
            muteSwitch.setOn(muteState, true);
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onFanClubExited() {
        // RESULT_OK tells the screen that opened this one that the user has left the club.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code reloads only what its screen can change: 113 reloads the team and its
        // announcement, 120 reloads both member lists, and 121 reloads the muted members.
        // Cancelled or other results reload nothing.
        if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            presenter.loadTeam(teamId);
        } else if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            presenter.loadMembers(teamId);
            presenter.loadMutedMembers(teamId);
        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            presenter.loadMutedMembers(teamId);
        }
    }
}
