/*
 * Shows the muted members of a team in a pull-to-refresh list and lets users with a qualifying
 * group unmute them. initView finds the toolbar, refresh layout and list. initData then reads the
 * intent extras, creates the presenter (which hands itself back through setPresenter), builds the
 * adapter and starts the first load. Results come back through showMembers, onUnmuteResult and
 * onError2. A successful unmute removes that row and sets dataChanged, so leaving the screen
 * returns RESULT_OK to the caller.
 */
package com.zalranor.detective.module.info.fanclub.chatroomforbidden;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 群聊禁言
 */

public class ChatRoomForbiddenActivity extends BaseActivity implements ForbiddenContract.ForbiddenView {
    private CommonToolBar toolbar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView memberList;
    private ForbiddenMemberAdapter adapter;

    /**
     * Team whose muted members are listed; it is passed to every presenter call.
     */
    private String teamId;
    private int roomType;
    /**
     * Group code of the current user; only values 1 and 2 show the unmute button on each row.
     */
    private int userGroup;
    private ForbiddenContract.ForbiddenPresenter presenter;
    /**
     * Set only after a successful unmute, and read on back press to decide the activity result.
     */
    private boolean dataChanged;

    /**
     * The extra keys must match the ones read in initData, where a missing roomType defaults to 1
     * and a missing userGroup defaults to 0.
     */
    public static Intent createIntent(Context context, String teamId, int userGroup, int roomType) {
        Intent CRoomForbiddenIntent = new Intent(context, ChatRoomForbiddenActivity.class);
        CRoomForbiddenIntent.putExtra("teamId", teamId);
        CRoomForbiddenIntent.putExtra("userGroup", userGroup);
        CRoomForbiddenIntent.putExtra("roomType", roomType);
        return CRoomForbiddenIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

        });
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull re-queries the whole list; showMembers or onError2 stops the spinner.
                loadMembers();
            }

        });
        // Load more is off because the presenter returns the full muted list in one call.
        refreshLayout.setEnableLoadMore(false);
        memberList = findViewById(R.id.rv_forbiddens);
    }

    private void loadMembers() {
        // presenter is set only once initData has built ForbiddenPresenterImpl, so this must not
        // run before that.
        presenter.loadMembers(teamId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fan_club_forbidden;
    }

    @Override
    protected void initData() {
        // The room type is only passed on to the presenter.
        roomType = getIntent().getIntExtra("roomType", 1);
        teamId = getIntent().getStringExtra("teamId");
        // the presenter registers itself with this view in its constructor
        new ForbiddenPresenterImpl(this, roomType);
        userGroup = getIntent().getIntExtra("userGroup", 0);

        // With null data the adapter starts empty, so the empty view shows until showMembers
        // supplies rows.
        adapter = new ForbiddenMemberAdapter(null);

        adapter.openLoadAnimation(new AlphaInAnimation());

        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(this));
        memberList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                TeamMember member = ChatRoomForbiddenActivity.this.adapter.getItem(position);
                startActivity(UserProfileActivity.createIntent(ChatRoomForbiddenActivity.this, member.getAccount()));
            }

        });
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // This fires only for tv_unforbidden, which convertMember registers for clicks
                // only when userGroup is 1 or 2.
                TeamMember member = ChatRoomForbiddenActivity.this.adapter.getItem(position);
                presenter.unmuteMember(teamId, member.getAccount());
            }

        });
        loadMembers();
    }

    private class ForbiddenMemberAdapter extends BaseQuickAdapter<TeamMember, BaseViewHolder> {
        public ForbiddenMemberAdapter(List<TeamMember> data) {
            super(R.layout.item_fan_club_forbidden_member, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, TeamMember o) {
            convertMember(baseViewHolder, o);
        }

        protected void convertMember(BaseViewHolder viewHolder, TeamMember item) {
            ImageView ivAvatar = viewHolder.getView(R.id.iv_member_avatar);
            // The provider may have no info for the account, and then the row falls back to the
            // team nickname and the default avatar.
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(item.getAccount());
            if (userInfo != null) {
                ImageLoader.loadCircleUrl(ivAvatar, userInfo.getAvatar());
                viewHolder.setText(R.id.tv_member_name, userInfo.getName());
            } else {
                viewHolder.setText(R.id.tv_member_name, item.getTeamNick());
                ivAvatar.setImageResource(R.drawable.ic_default_oval_avatar);
            }
            // For example, userGroup 1 or 2 shows the button, while 0 (the default) or 3 hides it.
            if (ChatRoomForbiddenActivity.this.userGroup > 0 && ChatRoomForbiddenActivity.this.userGroup < 3) {
                viewHolder.addOnClickListener(R.id.tv_unforbidden);
                viewHolder.setVisible(R.id.tv_unforbidden, true);
            } else {
                viewHolder.setVisible(R.id.tv_unforbidden, false);
            }
            // instanceof is also false for null, so users without NIM info get no gender or level
            // badge and an empty motto.
            if (userInfo instanceof NimUserInfo) {
                viewHolder.setVisible(R.id.cb_member_gender, true);
                NimUserInfo nimUserInfo = (NimUserInfo) userInfo;

                // Only FEMALE checks the box; every other gender value leaves it unchecked.
                switch (nimUserInfo.getGenderEnum()) {
                    case FEMALE:
                        viewHolder.setChecked(R.id.cb_member_gender, true);
                        break;

                    default:
                        viewHolder.setChecked(R.id.cb_member_gender, false);
                        break;

                }
                // The level text is written onto the gender checkbox. The cast only succeeds when
                // the value is a boxed Integer; any other type throws, the exception is caught and
                // logged, and the text is left as it was.
                Object levelOb = nimUserInfo.getExtensionMap().get("level");
                if (levelOb != null) {
                    try {
                        int level = (int) levelOb;
                        // For example, level 5 is formatted with level_string and followed by two
                        // spaces.
                        viewHolder.setText(R.id.cb_member_gender, String.format(getResources().getString(R.string.level_string), level) + "  ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                viewHolder.setText(R.id.tv_member_motto, nimUserInfo.getSignature());
            } else {
                viewHolder.setVisible(R.id.cb_member_gender, false);
                viewHolder.setText(R.id.tv_member_motto, "");
            }
        }
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ForbiddenContract.ForbiddenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK only if at least one member was unmuted during this visit.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 error) {
        // Stops the spinner if a pull refresh is running, before the error message is shown.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        ToastUtils.showToast(error.message);
    }

    @Override
    public void showMembers(List<TeamMember> data) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // Replaces the whole list instead of appending to it.
        adapter.setNewData(data);
    }

    @Override
    public void onUnmuteResult(String account, boolean success) {
        if (success) {
            List<TeamMember> data = adapter.getData();
            // Matches by account and removes only the first hit. The loop breaks right after the
            // removal, so the cached len never points past the shrunk list.
            for (int i = 0, len = data.size(); i < len; i++) {
                if (data.get(i).getAccount().equals(account)) {
                    adapter.remove(i);
                    dataChanged = true;
                    break;
                }
            }
        } else {
            // On failure the row stays in place and only a toast is shown.
            ToastUtils.showToast(getString(R.string.jiejin_fail));
        }
    }
}
