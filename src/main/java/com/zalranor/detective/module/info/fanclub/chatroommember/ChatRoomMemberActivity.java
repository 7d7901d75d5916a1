/*
 * Lists the members of one IM team and opens a member's profile on tap. The team id arrives in the
 * intent's teamId extra. The member query is asynchronous, and its callback fills the adapter
 * built in initView. The destroyed flag, raised by the presenter's dispose, makes an answer that
 * comes back late do nothing. Each row's name and avatar come from the UI kit's user info
 * provider. When the provider has no profile for the member, the row falls back to the team
 * nickname and a default avatar.
 */
package com.zalranor.detective.module.info.fanclub.chatroommember;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.List;

/**
 * Members of a club's chat group, opened for a result from the club pages: the group's members as
 * the IM service lists them; a member opens their profile.
 */
public class ChatRoomMemberActivity extends BaseActivity {

    private MemberAdapter adapter;
    /**
     * Raised by the presenter's dispose and checked first in the query callback, so an answer that
     * arrives late does not touch the adapter.
     */
    private boolean destroyed;

    /**
     * Builds the same intent as createIntent and adds the caller's role under the myRole key.
     */
    public static Intent newIntent(Context context, String clubId, String teamId, int myRole, int type) {
        Intent intent = createIntent(context, clubId, teamId, type);
        intent.putExtra("myRole", myRole);
        return intent;
    }

    public static Intent createIntent(Context context, String clubId, String teamId, int type) {
        Intent intent = new Intent(context, ChatRoomMemberActivity.class);
        intent.putExtra("clubId", clubId);
        intent.putExtra("teamId", teamId);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * The returned presenter does nothing but raise the destroyed flag when disposed.
     */
    @Override
    protected VoidCallback getPresenter() {
        return new VoidCallback() {
            @Override
            public void dispose() {
                destroyed = true;
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_room_member;
    }

    @Override
    protected void initView() {
        CommonToolBar toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        RecyclerView memberList = findViewById(R.id.rv_members);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberAdapter();
        // The empty view shows whenever the list holds nothing. That covers the time before the
        // query answers, a failed query, and a team with no members.
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(this));
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the member through the activity's typed adapter field, because the
                // listener's own adapter parameter is the raw type.
                TeamMember member = ChatRoomMemberActivity.this.adapter.getItem(position);
                startActivity(UserProfileActivity.createIntent(ChatRoomMemberActivity.this, member.getAccount()));
            }
        });
        memberList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Asks the IM service for the members of the team in the teamId extra. Code 200 counts as
        // success. Any other code leaves the list as it was and shows a toast.
        NIMClient.getService(TeamService.class).queryMemberList(getIntent().getStringExtra("teamId")).setCallback(
                new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> result, Throwable exception) {
                        if (destroyed) {
                            return;
                        }
                        if (code == 200) {
                            // Replaces the whole list with the result, keeping the service's
                            // order.
                            adapter.setNewData(result);
                        } else {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.get_group_member_list_fail));
                        }
                    }
                });
    }

    /**
     * One member: avatar and name from the user's profile, else the team nickname.
     */
    private static class MemberAdapter extends BaseQuickAdapter<TeamMember, BaseViewHolder> {
        MemberAdapter() {
            super(R.layout.item_chat_room_member);
        }

        @Override
        protected void convert(BaseViewHolder helper, TeamMember item) {
            ImageView avatar = helper.getView(R.id.iv_member_avatar);
            // Looked up each time a row is bound, so a profile the provider returns later appears
            // once that row is bound again.
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(item.getAccount());
            if (userInfo != null) {
                ImageLoader.loadCircleUrl(avatar, userInfo.getAvatar());
                helper.setText(R.id.tv_member_name, userInfo.getName());
            } else {
                // The default avatar is set explicitly so a reused row does not keep the previous
                // member's picture.
                avatar.setImageResource(R.drawable.ic_default_oval_avatar);
                helper.setText(R.id.tv_member_name, item.getTeamNick());
            }
        }
    }
}
