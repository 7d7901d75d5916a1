package com.zalranor.detective.module.info.fanclub.chatroommember;

import android.content.Context;
import android.content.Intent;

import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;

/**
 * Members of a club's chat group, opened for a result from the club pages.
 */
public class ChatRoomMemberActivity extends BaseActivity {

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

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_room_member;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
