/*
 * Chat lobby screen that hosts the recent-contacts fragment in a single container and wires a
 * toolbar and a friends icon around it. The toolbar's back action finishes the activity and its
 * right image asks the fragment to show its add-friend dialog; the friends icon opens the contact
 * list, passing the recent fragment's class name. The screen has no presenter.
 */
package com.zalranor.detective.module.info.netease.chats;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity;
import com.zalranor.detective.module.info.netease.recentcontact.RecentFragment;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

/**
 * 聊天
 */
public class ChatLobbyActivity extends BaseActivity {
    private CommonToolBar toolBar;
    /**
     * Set in initData, either to a fragment already in the container or to a newly added one; may
     * still be null if the toolbar is tapped before that.
     */
    private RecentFragment recentFragment;
    private FrameLayout chatContainer;

    /**
     * Builds an explicit intent with only the target class set; no extras or flags are added, so
     * the caller decides how to start it.
     */
    public static Intent createIntent(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatLobbyActivity.class);
        return intent;
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.common_dark_color));
    }

    @Override
    protected void initView() {
        chatContainer = findViewById(R.id.fl_chat_content);
        ImageView myFriend = (ImageView) findViewById(R.id.iv_my_friend);
        myFriend.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The contact list is given RecentFragment's class name as its second argument.
                startActivity(ContactListActivity.newIntent(ChatLobbyActivity.this, RecentFragment.class.getName()));

            }
        });
        toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                finish();
            }

            @Override
            public void onRightImgAction(View rightImgView) {
                super.onRightImgAction(rightImgView);
                // Both checks are needed: the field may be null before initData runs, and a
                // fragment that is not attached cannot show a dialog.
                if (recentFragment != null && recentFragment.isAdded()) {
                    recentFragment.showAddFriendDialog();
                }
            }
        });
    }

    @Override
    protected void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A RecentFragment already in the container, for example one restored by the fragment
        // manager after recreation, is reused so a second instance is not stacked on top of it.
        if (fragmentManager.findFragmentById(R.id.fl_chat_content) instanceof RecentFragment) {
            recentFragment = (RecentFragment) fragmentManager.findFragmentById(R.id.fl_chat_content);
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        recentFragment = new RecentFragment();
        transaction.add(R.id.fl_chat_content, recentFragment);
        transaction.show(recentFragment);
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_lobby_layout;
    }

    @Override
    protected VoidCallback getPresenter() {
        // Returns null because this screen works without a presenter.
        return null;
    }
}
