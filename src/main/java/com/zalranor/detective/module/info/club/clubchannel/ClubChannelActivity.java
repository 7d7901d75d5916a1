/*
 * Shows a club's channel screen: name, member count, sign-in and application buttons, and an
 * embedded team chat for the club's chatroom. initData creates the presenter, which hands itself
 * back through setPresenter, and requests the club detail. showClubDetail fills the header,
 * attaches the chat fragment and, for user_group 1 to 9, loads the pending application count. The
 * chat team is bound once the screen is resumed and the chatroom id is known, whichever comes
 * last. Team, member and contact observers live from initData to onDestroy, and a layout listener
 * hides the games icon while the root is shorter than its first height.
 */
package com.zalranor.detective.module.info.club.clubchannel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubReviewResponse;
import com.zalranor.detective.module.info.club.clubchannel.clubapply.ClubApplyActivity;
import com.zalranor.detective.module.info.club.clubchannel.clubroom.ClubGameActivity;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.netease.NeteaseSessionHelper;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.business.session.fragment.InputChangeCallback;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment;
import com.netease.nim.uikit.common.util.sys.ReflectionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;

/**
 * 社团频道
 */

public class ClubChannelActivity extends BaseActivity implements ClubChannelContract.View2 {


    private ImageView ivSign;
    private ImageView ivClubApply;
    private ImageView ivClubDetail;
    private ImageView ivClubGames;

    private TextView tv_club_name;
    private TextView tvMemberInfo;
    private TextView tvApplyCount;

    /**
     * Read from the "clubId" extra that newIntent sets; it is sent as the "id" detail parameter
     * and passed to every screen opened from the buttons.
     */
    private String clubId;
    private ClubChannelContract.Presenter presenter;
    /**
     * Stays empty until the club detail arrives, and bindChattingTeam does nothing while it is
     * empty, so an onResume before the detail loads binds nothing.
     */
    private String chatroomId = "";

    private NeteaseSessionHelper neteaseHelper;

    /**
     * Created at most once, in bindChatroom. bindTeam relies on it being set, which holds because
     * chatroomId only becomes non-empty in bindChatroom right before the fragment is created.
     */
    private TeamMessageFragment messageFragment;
    /**
     * Set only by bindTeam; the team observers ignore updates until it is non-null.
     */
    private Team team;

    private RelativeLayout rootLayout;

    public static Intent newIntent(Context context, String clubId) {
        Intent intent = new Intent(context, ClubChannelActivity.class);
        intent.putExtra("clubId", clubId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club_channel;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });
        ivClubGames = findViewById(R.id.ivClubGames);
        ivClubDetail = findViewById(R.id.ivClubDetail);
        ivSign = findViewById(R.id.ivSign);
        ivClubApply = findViewById(R.id.ivClubApply);
        tv_club_name = findViewById(R.id.tv_club_name);
        tvMemberInfo = findViewById(R.id.tvClubMemberInfo);
        tvApplyCount = findViewById(R.id.tvApplyCnt);
        ClickUtils.applyPressedViewScale(ivSign, ivClubApply, ivClubDetail, ivClubGames);
        OnNoDoubleClickListener2 listener2 = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.ivClubApply: {
                        ClubApplyActivity.Companion companion = ClubApplyActivity.Companion;
                        ClubChannelActivity activity = ClubChannelActivity.this;
                        // Request code 147 marks the application screen, so when it returns
                        // onActivityResult reloads the pending count instead of forwarding the
                        // result to the chat.
                        startActivityForResult(companion.newIntent(activity, clubId), 147);
                    }
                    break;
                    case R.id.ivClubDetail: {
                        startActivity(ClubDetailActivity.newIntent(ClubChannelActivity.this, clubId));
                    }
                    break;
                    case R.id.ivClubGames: {
                        ClubGameActivity.Companion companion = ClubGameActivity.Companion;
                        startActivity(companion.newIntent(ClubChannelActivity.this, clubId));
                    }
                    break;
                }
            }
        };
        ivClubApply.setOnClickListener(listener2);
        ivClubDetail.setOnClickListener(listener2);
        ivClubGames.setOnClickListener(listener2);

        rootLayout = findViewById(R.id.rootLayout);
    }

    @Override
    protected void initData() {
        // Passing true registers the team, member and contact observers; onDestroy passes false to
        // remove the same three.
        dismissLoading(true);
        // The constructor calls setPresenter on this activity, which is how the presenter field is
        // filled, so this must run before the loadClubDetail call below.
        new ClubChannelPresenter(this);
        clubId = getIntent().getStringExtra("clubId");
        HashMap<String, String> params = new HashMap<>();
        params.put("id", clubId);
        presenter.loadClubDetail(params);
        // Posting waits for the first layout, so initialHeight holds the root's full height, which
        // layoutListener later compares against.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                initialHeight = rootLayout.getHeight();
            }
        });
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void loadClubReviews() {
        // Requests page 0 with 20 items; showApplyList shows the size of this single page as the
        // badge number.
        presenter.loadClubReviews(clubId, 0, 20);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets bindChatroom know whether it may bind now or must leave it to this onResume.
        screenResumed = true;
        bindChattingTeam();
    }

    @Override
    protected void onPause() {
        super.onPause();
        screenResumed = false;
        // Undoes the setChattingAccount call from bindChattingTeam while the screen is not in
        // front.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void setPresenter(ClubChannelContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 ex) {
        ToastUtils.showToast(ex.message);
    }

    @Override
    public void showClubDetail(ClubDetailResponse response) {
        tv_club_name.setText(response.getName());
        // current_number is inserted into the amount_string format resource.
        tvMemberInfo.setText(String.format(StringHelper.getResourceString(R.string.amount_string), response.getCurrent_number()));
        bindChatroom(response);
        // Only a user_group from 1 to 9 inclusive loads the application count and shows the apply
        // button; 0 or 10 gets neither.
        if (response.getUser_group() > 0 && response.getUser_group() <= 9) {
            loadClubReviews();
        }
        if (response.getUser_group() > 0 && response.getUser_group() <= 9) {
            ivClubApply.setVisibility(View.VISIBLE);
        }
        // Only a today_sign of "0" shows and wires the sign button; any other value leaves the
        // button as the layout defines it.
        if (response.getToday_sign().equals("0")) {
            ivSign.setVisibility(View.VISIBLE);
            ivSign.setVisibility(View.VISIBLE);
            ivSign.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View view) {
                    presenter.signIn();
                }
            });
        }
    }

    @Override
    public void showSignResult(BaseResponse response) {
        ToastUtils.showToast(response.getMsg());
        // INVISIBLE rather than GONE keeps the button's space, so the header does not shift after
        // signing.
        ivSign.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showApplyList(ClubReviewResponse response) {
        // Counts the items of the single page requested in loadClubReviews; zero hides the badge
        // but keeps its space.
        int needCheckCount = response.getItems().size();
        if (needCheckCount > 0) {
            tvApplyCount.setVisibility(View.VISIBLE);
            tvApplyCount.setText(String.valueOf(needCheckCount));
        } else {
            tvApplyCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定聊天室
     */
    private void bindChatroom(ClubDetailResponse clubDetailResponse) {
        // chatroomId must be assigned before createMessageFragment, which puts it into the
        // fragment's "account" argument.
        chatroomId = clubDetailResponse.getChatroom_id();
        // The null check keeps a second showClubDetail call from adding another chat fragment.
        if (messageFragment == null) {
            FragmentUtils.add(getSupportFragmentManager(), createMessageFragment(), com.netease.nim.uikit.R.id.flContainer);
        }
        // If the detail arrives while paused, binding waits for onResume, which calls
        // bindChattingTeam itself.
        if (screenResumed) {
            bindChattingTeam();
        }
    }

    private void bindChattingTeam() {
        if (!TextUtils.isEmpty(chatroomId)) {
            // Called from both onResume and bindChatroom, so the team may be loaded more than
            // once; each bindTeam call replaces the stored team.
            loadTeam(chatroomId);
            NIMClient.getService(MsgService.class).setChattingAccount(chatroomId, SessionTypeEnum.Team);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading(false);
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The flag is forwarded to all three registrations: true adds the observers, false removes
     * them.
     */
    private void dismissLoading(boolean isAdd) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, isAdd);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, isAdd);
        NimUIKit.getContactChangedObservable().registerObserver(contactObserver, isAdd);
    }

    /**
     * 聊天页面初始化
     */

    protected MessageFragment createMessageFragment() {
        // Kept so that onActivityResult can forward results to it.
        neteaseHelper = new NeteaseSessionHelper();
        Bundle arguments = new Bundle();
        arguments.putSerializable("type", SessionTypeEnum.Team);
        arguments.putString("account", chatroomId);
        messageFragment = new TeamMessageFragment();
        // These callbacks track whether the fragment's input is open. layoutListener ignores
        // layout changes while it is, and the games icon is hidden right away on show.
        messageFragment.setInputChangeCallback(new InputChangeCallback() {
            @Override
            public void onShow() {
                inputShowing = true;
                if (ivClubGames != null && ivClubGames.getVisibility() == View.VISIBLE) {
                    ivClubGames.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDismiss() {
                inputShowing = false;
            }
        });
        messageFragment.setArguments(arguments);
        messageFragment.setContainerId(R.id.message_fragment_container);
        return messageFragment;
    }

    /**
     * 加载群组
     */
    private void loadTeam(String tid) {
        // The cached team is used when present; otherwise it is fetched, and a failed or empty
        // fetch shows a toast and closes the screen.
        Team team = NimUIKit.getTeamProvider().getTeamById(tid);
        if (team != null) {
            bindTeam(team);
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(tid, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    if (success && result != null) {
                        bindTeam(result);
                    } else {
                        onLoadTeamFailed();
                    }
                }
            });
        }
    }

    /**
     * 读取群信息失败
     */
    private void onLoadTeamFailed() {
        ToastUtils.showToast(getString(R.string.get_club_groupInfo_fail));
        finish();
    }

    /**
     * Clearing isIconDelayed lets the next layout pass schedule the icon again.
     */
    private Runnable showGamesRunnable = new Runnable() {
        @Override
        public void run() {
            isIconDelayed = false;
            if (ivClubGames != null) {
                ivClubGames.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * True from scheduling showGamesRunnable until it runs, so repeated layout passes within the
     * 120 ms delay do not queue more runnables.
     */
    private boolean isIconDelayed = false;
    private int initialHeight = 0;

    /**
     * With an initialHeight of 1800, a root shrunk to 1100 hides the games icon at once, and a
     * root back at 1800 shows it again after 120 ms. Nothing happens while the chat input is
     * showing or a show is already pending.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (isIconDelayed || inputShowing) {
                return;
            }
            int currentHeight = rootLayout.getHeight();
            if (currentHeight == initialHeight) {
                isIconDelayed = true;
                ivClubGames.postDelayed(showGamesRunnable, 120);
            } else {
                ivClubGames.setVisibility(View.INVISIBLE);
            }
        }
    };

    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Updates are ignored until bindTeam has stored a team, and only the entry with the
            // same id is rebound.
            if (team == null) {
                return;
            }
            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    bindTeam(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            if (team == null || ClubChannelActivity.this.team == null) {
                return;
            }
            // A matching removed team is rebound, so bindTeam's isMyTeam check runs on it and can
            // close the screen.
            if (team.getId().equals(ClubChannelActivity.this.team.getId())) {
                bindTeam(team);
            }
        }
    };

    TeamMemberDataChangedObserver teamMemberObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> list) {
            // A NullPointerException from the refresh is reported through Bugly's caught-exception
            // call instead of crashing the screen.
            try {
                if (messageFragment != null) {
                    messageFragment.refreshMessageList();
                }
            } catch (NullPointerException e) {
                CrashReport.postCatchedException(e);
            }

        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> list) {
        }
    };

    ContactChangedObserver contactObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            if (messageFragment != null) {
                messageFragment.refreshMessageList();
            }
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            if (messageFragment != null) {
                messageFragment.refreshMessageList();
            }
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            if (messageFragment != null) {
                messageFragment.refreshMessageList();
            }
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            if (messageFragment != null) {
                messageFragment.refreshMessageList();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 147 comes from the apply button. Every other code goes to the chat fragment and the
        // session helper, and exceptions from the fragment are only printed.
        if (requestCode == 147) {
            loadClubReviews();
        } else {
            if (messageFragment != null) {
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
    }

    @Override
    public void onBackPressed() {
        try {
            // Calls the fragment manager's noteStateNotSaved by reflection before handling back;
            // any exception from the back press is printed rather than thrown.
            markStateNotSaved();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the team and hands it to the chat fragment; if isMyTeam is false, the screen shows
     * the load-failure toast and closes.
     */
    private void bindTeam(Team t) {
        if (t == null) {
            return;
        } else {
            team = t;
        }
        messageFragment.setTeam(team);
        if (!this.team.isMyTeam()) {
            onLoadTeamFailed();
        }
    }

    /**
     * Set by the chat fragment's input callbacks.
     */
    private boolean inputShowing = false;
    private boolean screenResumed = false;

    private void markStateNotSaved() {
        ReflectionUtil.invokeMethod(
                getSupportFragmentManager(), "noteStateNotSaved", null);

    }
}
