/*
 * Shows the chat lobby: a toolbar whose back action closes the activity, and a RecentFragment
 * hosted in the fl_chat_content container. newIntent builds the launch intent. The layout, view
 * lookup and fragment setup are supplied through the BaseActivity hooks.
 */
package com.zalranor.detective.module.info.chats;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.module.info.netease.recentcontact.RecentFragment;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

/**
 * 会话大厅页
 *
 * @see com.zalranor.detective.module.info.netease.recentcontact.RecentFragment
 */
public class ChatLobbyActivity extends BaseActivity {

    private FrameLayout chatContainer;
    private CommonToolBar toolBar;

    private RecentFragment recentFragment;

    /**
     * Builds an explicit intent for this activity with no extras, because the screen needs no
     * arguments.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChatLobbyActivity.class);
        return intent;
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter is supplied; the chat list is driven by RecentFragment itself.
        return null;
    }

    @Override
    protected void initView() {
        chatContainer = findViewById(R.id.fl_chat_content);
        toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Adds a RecentFragment into the fl_chat_content container set up in initView, reusing
        // the one restored by the fragment manager if present.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_chat_content) instanceof RecentFragment) {
            recentFragment = (RecentFragment) getSupportFragmentManager().findFragmentById(R.id.fl_chat_content);
            // Returning here keeps a second RecentFragment from being added over the restored one,
            // which would stack two lists in the same container.
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        recentFragment = new RecentFragment();
        transaction.add(R.id.fl_chat_content, recentFragment);
        transaction.show(recentFragment);
        transaction.commit();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_lobby_layout;
    }
}
