/*
 * Shows a fan club's team chat screen: a header with the club's name, avatar and vote rank, a
 * drop-down list of up to five top members, and an embedded chat message fragment for the club's
 * team. initData registers the team and contact observers, adds the chat fragment, then asks the
 * presenter for the club detail; the presenter's callbacks, showFanClubDetail and showRankMembers,
 * fill the header and the rank list. The team and messageFragment fields are shared by the
 * observers and onTeamUpdated, which closes the screen as soon as the user is no longer in the
 * team. The observers are registered in initData and unregistered in onDestroy.
 */
package com.zalranor.detective.module.info.fanclub.fanclubchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivik.base.ApiUrls;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.FanClubDetailResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.zalranor.detective.module.info.fanclub.fanclubdetail.FanClubDetailActivity;
import com.zalranor.detective.module.info.fanclub.fanclubrank.FanCLubRankActivity;
import com.zalranor.detective.module.info.netease.NeteaseSessionHelper;
import com.zalranor.detective.module.info.userinfo.present.presentranklist.PresentRankingListActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment;
import com.netease.nim.uikit.common.util.sys.ReflectionUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class FanClubChatActivity extends BaseActivity implements FanClubChatContract.FanClubChatView {
    private CommonHeaderView fanClubAvatar;
    private TextView fanClubNameView;
    private TextView rankView;
    private ImageView rankSwitcher;

    private TextView authorRankView;
    private CommonHeaderView authorAvatar;

    private TextView firstNameView;
    private TextView firstVotesView;
    private ImageView firstAvatar;

    private TextView secondNameView;
    private TextView secondVotesView;
    private ImageView secondAvatar;

    private TextView thirdNameView;
    private TextView thirdVotesView;
    private ImageView thirdAvatar;

    private TextView fourthNameView;
    private TextView fourthVotesView;
    private ImageView fourthAvatar;

    private TextView fifthNameView;
    private TextView fifthVotesView;
    private ImageView fifthAvatar;

    private View firstRankLayout;
    private View secondRankLayout;
    private View thirdRankLayout;
    private View fourthRankLayout;
    private View fifthRankLayout;
    private View rankContainer;

    private String teamId;
    private Team team;
    private FanClubChatContract.FanClubChatPresenterContract presenter;

    private NeteaseSessionHelper neteaseHelper;
    private TeamMessageFragment messageFragment;
    private String fanClubId;

    private FanClubDetailResponse fanClubDetail;

    /**
     * The extra keys written here must match the ones read back in initData and
     * createMessageFragment, or teamId and fanClubId come back null.
     */
    public static Intent newIntent(Context context, String teamId, String fanClubId) {
        Intent intent = new Intent(context, FanClubChatActivity.class);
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
        return R.layout.activity_fan_club_chat;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });
        // Opens the club detail screen with request code 0x7a, and only once both ids are known;
        // onActivityResult closes this chat when that screen returns RESULT_OK.
        findViewById(R.id.iv_setting).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!TextUtils.isEmpty(fanClubId) && !TextUtils.isEmpty(teamId)) {
                    startActivityForResult(FanClubDetailActivity.createIntent(FanClubChatActivity.this, fanClubId, teamId), 0x7a);
                }
            }
        });
        fanClubAvatar = findViewById(R.id.chv_avatar);
        fanClubNameView = findViewById(R.id.tv_fan_club_name);
        rankView = findViewById(R.id.tv_fan_club_rank);
        rankSwitcher = findViewById(R.id.iv_fan_club_rank_switcher);
        // The switcher's rotation is the open or closed state of the rank list: 0 means closed and
        // 180 means open. Opening only starts the member request; the container becomes visible
        // when showRankMembers receives the response. Meanwhile the header text turns into the
        // gray pack-up label until hideRankList restores it.
        findViewById(R.id.ll_fan_club_rank).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (rankSwitcher.getRotation() == 0) {
                    rankSwitcher.setRotation(180);
                    presenter.loadMembers(fanClubId);
                    rankView.setText(getString(R.string.pack_up));
                    rankView.setTextColor(getResources().getColor(R.color.gray_v2));
                } else {
                    hideRankList();
                }
            }
        });

        rankContainer = findViewById(R.id.fl_fan_club_rank);
        // Tapping anywhere on the open rank container closes it, the same as tapping the header
        // toggle again.
        rankContainer.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (rankContainer.getVisibility() == View.VISIBLE) {
                    hideRankList();
                }
            }
        });

        // One listener is shared by the author avatar, label, arrow and rank text, so all four
        // open the same ranking screen.
        OnNoDoubleClickListener2 onAuthorClick = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(FanCLubRankActivity.newIntent(FanClubChatActivity.this));
            }
        };
        // Needs the club detail from showFanClubDetail, because the uid and club id come from it;
        // taps before the detail arrives do nothing.
        findViewById(R.id.tv_fans_rank).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (fanClubDetail != null) {
                    startActivity(PresentRankingListActivity.newIntent(FanClubChatActivity.this, String.valueOf(fanClubDetail.getUid()), 1, String.valueOf(fanClubDetail.getId())));
                }
            }
        });
        authorAvatar = findViewById(R.id.chv_author_avatar);
        authorAvatar.setOnClickListener(onAuthorClick);
        findViewById(R.id.tv_author_up).setOnClickListener(onAuthorClick);
        findViewById(R.id.iv_author_arrow).setOnClickListener(onAuthorClick);
        authorRankView = findViewById(R.id.tv_author_rank);
        authorRankView.setOnClickListener(onAuthorClick);
        findViewById(R.id.tv_vote_author).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (fanClubDetail != null) {
                    startActivity(CommonWebViewActivity.newIntent(FanClubChatActivity.this, ApiUrls.getWebUrl("/author/vote?author_id=") + fanClubDetail.getAuthor_id()));
                }
            }
        });

        firstRankLayout = findViewById(R.id.ll_rank_first);
        firstAvatar = findViewById(R.id.iv_first_avatar);
        firstVotesView = findViewById(R.id.tv_first_votes);
        firstNameView = findViewById(R.id.tv_first_name);

        secondRankLayout = findViewById(R.id.ll_rank_second);
        secondAvatar = findViewById(R.id.iv_second_avatar);
        secondVotesView = findViewById(R.id.tv_second_votes);
        secondNameView = findViewById(R.id.tv_second_name);

        thirdRankLayout = findViewById(R.id.ll_rank_third);
        thirdAvatar = findViewById(R.id.iv_third_avatar);
        thirdVotesView = findViewById(R.id.tv_third_votes);
        thirdNameView = findViewById(R.id.tv_third_name);

        fourthRankLayout = findViewById(R.id.ll_rank_forth);
        fourthAvatar = findViewById(R.id.iv_forth_avatar);
        fourthVotesView = findViewById(R.id.tv_forth_votes);
        fourthNameView = findViewById(R.id.tv_forth_name);

        fifthRankLayout = findViewById(R.id.ll_rank_fifth);
        fifthAvatar = findViewById(R.id.iv_fifth_avatar);
        fifthVotesView = findViewById(R.id.tv_fifth_votes);
        fifthNameView = findViewById(R.id.tv_fifth_name);
    }

    /**
     * Resets the toggle state and hides the list, keeping its layout space with INVISIBLE. The
     * rank text is restored only when fanClubDetail has loaded.
     */
    private void hideRankList() {
        rankSwitcher.setRotation(0);
        rankContainer.setVisibility(View.INVISIBLE);
        updateRankText();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void showRankMembers(MemberResponse response) {
        // Fills exactly five fixed slots in order. Slots with a member get that member's avatar,
        // name and exp-based vote count. Slots beyond the list size are hidden. For example, with
        // three members, slots 0 to 2 are shown and slots 3 and 4 become INVISIBLE. With more than
        // five members, only the first five are used.
        List<MemberResponse.Itemsresponse> members = response.getItems();
        rankContainer.setVisibility(View.VISIBLE);
        int count = members.size();
        for (int i = 0; i < 5; i++) {
            ImageView avatarView = null;
            TextView nameView = null;
            TextView votesView = null;
            View layout = null;
            switch (i) {
                case 0:
                    avatarView = firstAvatar;
                    nameView = firstNameView;
                    votesView = firstVotesView;
                    layout = firstRankLayout;
                    break;
                case 1:
                    avatarView = secondAvatar;
                    nameView = secondNameView;
                    votesView = secondVotesView;
                    layout = secondRankLayout;
                    break;
                case 2:
                    avatarView = thirdAvatar;
                    nameView = thirdNameView;
                    votesView = thirdVotesView;
                    layout = thirdRankLayout;
                    break;
                case 3:
                    avatarView = fourthAvatar;
                    nameView = fourthNameView;
                    votesView = fourthVotesView;
                    layout = fourthRankLayout;
                    break;
                case 4:
                    avatarView = fifthAvatar;
                    nameView = fifthNameView;
                    votesView = fifthVotesView;
                    layout = fifthRankLayout;
                    break;
            }
            if (i < count) {
                MemberResponse.Itemsresponse item = members.get(i);
                layout.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(avatarView, item.getAvatar());
                // item is captured per slot, so each avatar opens the profile of the member shown
                // in that slot.
                avatarView.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        startActivity(UserProfileActivity.createIntent(FanClubChatActivity.this, String.valueOf(item.getUid())));
                    }
                });
                nameView.setText(item.getNickname());
                votesView.setText(String.format(getString(R.string.count_ticket), item.getExp()));
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initData() {
        // Registers the team, team member and contact observers; onDestroy passes false to the
        // same method to unregister them.
        dismissLoading(true);
        // The presenter's constructor calls setPresenter on this view, which is how the presenter
        // field gets assigned before it is used below.
        new FanClubChatPresenter(this);
        // createMessageFragment reads teamId from the intent, so teamId is set only after this line
        // runs.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, createMessageFragment()).commit();
        // Must come after the fragment is created, because onTeamUpdated calls setTeam on
        // messageFragment. A team that is not yet cached returns null and is ignored here.
        onTeamUpdated(NimUIKit.getTeamProvider().getTeamById(teamId));
        fanClubId = getIntent().getStringExtra("fanClubId");
        this.presenter.loadFanClubDetail(fanClubId);
    }


    protected MessageFragment createMessageFragment() {
        // Besides building the fragment, this assigns the teamId and neteaseHelper fields that
        // later code relies on.
        teamId = getIntent().getStringExtra("teamId");
        neteaseHelper = new NeteaseSessionHelper();
        // The fragment reads the session type and the team id as its chat account from these
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", SessionTypeEnum.Team);
        bundle.putString("account", teamId);
        messageFragment = new TeamMessageFragment();
        messageFragment.setArguments(bundle);
        messageFragment.setContainerId(R.id.message_fragment_container);
        return messageFragment;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(FanClubChatContract.FanClubChatPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 error) {
        ToastUtils.showToast(error.message);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful return from the detail screen closes the chat. The result is still
        // forwarded below, because finish does not return from this method.
        if (requestCode == 0x7a && resultCode == RESULT_OK) {
            finish();
        }

        if (messageFragment != null) {
            // Exceptions thrown by the fragment's result handling are printed and swallowed, so
            // the helper below still receives the result.
            try {
                messageFragment.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (neteaseHelper != null) {
            neteaseHelper.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception from the back navigation is printed instead of crashing the screen.
        try {
            allowFragmentStateLoss();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clears the fragment manager's saved-state flag via reflection before going back
    private void allowFragmentStateLoss() {
        ReflectionUtil.invokeMethod(getSupportFragmentManager(), "noteStateNotSaved", null);
    }

    @Override
    public void showFanClubDetail(FanClubDetailResponse response) {
        // Stored before the header update, because updateRankText and the click handlers read this
        // field.
        fanClubDetail = response;
        fanClubNameView.setText(response.getName());
        updateHeaderInfo(response);
    }

    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // team is only assigned in onTeamUpdated, which initData calls with the cached team,
            // so no update is matched until team is non-null.
            if (team == null) {
                return;
            }
            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    onTeamUpdated(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            // The parameter shadows the field, hence the qualified this.team. A removed team that
            // is no longer the user's causes onTeamUpdated to finish the screen.
            if (team == null || FanClubChatActivity.this.team == null) {
                return;
            }
            if (team.getId().equals(FanClubChatActivity.this.team.getId())) {
                onTeamUpdated(team);
            }
        }
    };

    private void onTeamUpdated(Team team) {
        // Null is ignored, so a missing cache entry at start leaves team unset.
        if (team == null) {
            return;
        }
        this.team = team;
        messageFragment.setTeam(this.team);
        // Losing membership shows a toast and closes the screen instead of leaving a chat the user
        // can no longer use.
        if (!this.team.isMyTeam()) {
            exitIfNotMember();
        }
    }

    private void exitIfNotMember() {
        ToastUtils.showToast(getString(R.string.you_absent_current_group));
        finish();
    }

    TeamMemberDataChangedObserver teamMemberObserver = new TeamMemberDataChangedObserver() {

        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // A NullPointerException here, such as when messageFragment is not set, is reported to
            // Bugly instead of crashing.
            try {
                messageFragment.refreshMessageList();
            } catch (NullPointerException e) {
                CrashReport.postCatchedException(e);
            }
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> member) {
        }
    };

    /**
     * 联系人监听
     */
    ContactChangedObserver contactObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            // Each contact or blacklist change redraws the message list so shown names and states
            // stay current; a null fragment is skipped.
            if (messageFragment != null) messageFragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            if (messageFragment != null) messageFragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {
            if (messageFragment != null) messageFragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> accounts) {
            if (messageFragment != null) messageFragment.refreshMessageList();
        }
    };

    /**
     * true registers all three observers and false unregisters them; the calls with true and false
     * must stay paired, or observers outlive the activity.
     */
    private void dismissLoading(boolean enable) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, enable);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, enable);
        NimUIKit.getContactChangedObservable().registerObserver(contactObserver, enable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading(false);
    }

    public void updateHeaderInfo(FanClubDetailResponse response) {
        // Both the author avatar and the club avatar use the club's image.
        authorAvatar.setImages(response.getImage(), "");
        fanClubAvatar.setImages(response.getImage(), "");
        // A vote rank of 0 means not ranked; otherwise a rank of 3, for example, shows as No.3.
        if (response.getVote_rank() == 0) {
            authorRankView.setText(getString(R.string.not_list));
        } else {
            authorRankView.setText("No." + response.getVote_rank());
        }
        updateRankText();
    }

    private void updateRankText() {
        if (fanClubDetail != null) {
            // The yellow color undoes the gray set while the list was open.
            rankView.setTextColor(getResources().getColor(R.color.yellow_v2));
            if (fanClubDetail.getVote_rank() == 0) {
                rankView.setText(getString(R.string.not_list));
            } else {
                // Formats the same vote rank as the author row, but through the
                // author_list_rank_count string.
                rankView.setText(String.format(getString(R.string.author_list_rank_count), fanClubDetail.getVote_rank()));
            }
        }
    }
}
