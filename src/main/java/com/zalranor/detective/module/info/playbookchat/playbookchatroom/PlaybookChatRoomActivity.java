/*
 * Hosts a chat room screen: the room id from the launching intent is passed to the embedded
 * message fragment, then room info is fetched asynchronously from the NIM chat room service. When
 * the room's extension marks it as a playbook club, the club id is kept and the presenter is asked
 * for club detail, which returns through showClubDetail to fill the title. The room id is
 * registered with NimChatRoomHelper only while the screen is resumed, and a ChatRoomEvent with
 * type 1 is posted when the screen is destroyed.
 */
package com.zalranor.detective.module.info.playbookchat.playbookchatroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.event.ChatRoomEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;
import com.zalranor.detective.module.info.playbookchat.setting.PlaybookClubSettingActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.netease.NimChatRoomHelper;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.listener.BaseClickListener;
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import java.util.Map;
import java.util.Objects;

public class PlaybookChatRoomActivity extends BaseActivity implements PlaybookChatRoomContract.View {
    private CommonHeaderView headerView;
    private TextView playbookNameView;
    /**
     * Written only by attachPresenter, via setPresenter; it is dereferenced in the room info
     * callback, so it must be set by then.
     */
    private PlaybookChatRoomContract.Presenter presenter;
    private String roomId;
    private ChatRoomMessageFragment messageFragment;
    /**
     * Stays null until the room info callback identifies the room as a playbook club; the settings
     * button checks it.
     */
    private String playbookClubId;

    @Override
    public void setPresenter(PlaybookChatRoomContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * The extra key "roomId" must match the key read back in initData.
     */
    public static Intent createIntent(Context context, String roomId) {
        Intent intent = new Intent(context, PlaybookChatRoomActivity.class);
        intent.putExtra("roomId", roomId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_chat_room;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                onBackPressed();
            }
        });
        // Until room info has arrived with alias "playbookclub", playbookClubId is empty and a tap
        // on settings does nothing.
        findViewById(R.id.iv_setting).setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                if (!TextUtils.isEmpty(playbookClubId)) {
                    startActivity(PlaybookClubSettingActivity.createIntent(PlaybookChatRoomActivity.this, playbookClubId));
                }
            }
        });
        headerView = findViewById(R.id.chv_avatar);
        playbookNameView = findViewById(R.id.tv_playbook_name);
    }

    /**
     * Uses the fragment declared in the layout; if it is not found, messageFragment stays null and
     * onActivityResult skips forwarding to it.
     */
    private void initMessageFragment() {
        messageFragment = (ChatRoomMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_message_fragment);
        if (messageFragment != null) {
            // The fragment's background is made transparent so the activity's own background shows
            // behind the messages.
            messageFragment.getRootView().setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            messageFragment.init(roomId, true);
        }
    }

    @Override
    protected void initData() {
        // The new presenter is not stored by this line; the field is filled only if setPresenter
        // is called.
        new PlaybookChatRoomPresenter(this);
        // roomId must be read before the next two calls, since both pass it on.
        roomId = getIntent().getStringExtra("roomId");
        initMessageFragment();
        fetchRoomInfo2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this room as current only while the screen is in the foreground; onPause clears it
        // with an empty string.
        NimChatRoomHelper.setCurrentRoomId(roomId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NimChatRoomHelper.setCurrentRoomId("");
    }

    private void fetchRoomInfo2() {
        // fetchRoomInfo runs asynchronously, so playbookClubId and the title are filled in some
        // time after initData returns.
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId)
                .setCallback(new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo roomInfo) {
                        handleRoomInfo(roomInfo);
                    }

                    public void handleRoomInfo(ChatRoomInfo roomInfo) {
                        Map<String, Object> extension = roomInfo.getExtension();
                        // Without an extension the room cannot be identified, so a failure toast
                        // is shown and the settings button stays inactive.
                        if (extension == null) {
                            ToastUtils.showToast("初始化聊天室失败");
                            return;
                        }
                        String alias = (String) extension.get("alias");
                        // A missing "id" is kept as null rather than the text "null", so this check
                        // fails when either alias or id is absent.
                        String id = Objects.toString(extension.get("id"), null);
                        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(id)) {
                            ToastUtils.showToast("初始化聊天室失败");
                            return;
                        }
                        // Only "playbookclub" acts; "authorclub" and every other alias are
                        // ignored. Example: extension {alias: "playbookclub", id: 42} gives id
                        // "42", so playbookClubId becomes "42" and loadClubDetail("42") is
                        // requested.
                        switch (alias) {
                            case "playbookclub":
                                playbookClubId = id;
                                presenter.loadClubDetail(playbookClubId);
                                break;
                            case "authorclub":
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onFailed(int code) {
                        // Both a failure code and an exception show the same "room not found"
                        // toast.
                        ToastUtils.showToast("没有找到聊天室");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.showToast("没有找到聊天室");
                    }
                });
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handed to the message fragment; any exception it throws is logged and
        // swallowed, so it does not propagate out of this callback.
        if (messageFragment != null) {
            try {
                messageFragment.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                com.zalranor.detective.utils.log.LogUtil.log("e - " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells subscribers this room's screen has closed, using type 1 and the same room id that
        // was passed to the fragment.
        ChatRoomEvent event = new ChatRoomEvent();
        event.setRoomId(roomId);
        event.setType(1);
        com.velvivik.base.utils.EventBusUtil.post(event);
    }

    public void attachPresenter(PlaybookChatRoomContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ErrorHandler.ErrorInfo errorBean) {
        ToastUtils.showToast(errorBean.message);
    }

    @Override
    public void showClubDetail(PlaybookClubDetailResponse detail) {
        playbookNameView.setText(detail.getName());
        // Tapping the name opens the playbook detail for playbook_id as a string; each new detail
        // replaces the earlier listener.
        playbookNameView.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                startActivity(PlayBookDetailActivity.createIntent(PlaybookChatRoomActivity.this, String.valueOf(detail.getPlaybook_id())));
            }
        });
    }
}
