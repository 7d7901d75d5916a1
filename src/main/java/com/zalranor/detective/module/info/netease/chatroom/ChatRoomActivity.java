/*
 * Screen that shows a chat room's messages. initView binds the toolbar and makes its back action
 * finish the activity. initData reads the "roomId" and "title" Intent extras, sets the title and
 * initializes the ChatRoomMessageFragment declared in the layout. It also makes the fragment's
 * background transparent and hides its bottom layout.
 */
package com.zalranor.detective.module.info.netease.chatroom;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.zalranor.detective.base.VoidCallback;

public class ChatRoomActivity extends BaseActivity {

    private CommonToolBar toolbar;
    private String roomId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_room;
    }

    @Override
    public VoidCallback getPresenter() {
        return null;
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

        initRoomFragment();
    }


    /**
     * Uses toolbar, so it needs initView to have assigned that field first.
     */
    private void initRoomFragment() {
        // getStringExtra returns null for an absent extra, so roomId and title can both be null
        // here.
        roomId = getIntent().getStringExtra("roomId");
        String title = getIntent().getStringExtra("title");
        toolbar.setTitle(title);

        // fragment
        ChatRoomMessageFragment fragment = (ChatRoomMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_message_fragment);
        // If the fragment isn't found, the title is still set but the room is never initialized.
        if (fragment != null) {

            View view = fragment.getRootView();
            view.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));

            fragment.init(roomId);

            // The bottom layout is hidden only when that view exists in the fragment's tree.
            View cm = view.findViewById(R.id.messageActivityBottomLayout);
            if (cm != null)
                cm.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
