/*
 * Shows the chat room screen for a playbook club. initData creates the presenter, reads the room
 * id from the intent, sets up the embedded chat fragment, and then fetches the room info from the
 * chat room service. The room's extension map supplies an alias and an id. For the playbookclub
 * alias, the id becomes clubId and the presenter loads the club detail, which returns through
 * showClubDetail to fill the title. The settings button uses clubId, and while the screen is
 * resumed the room id is the cached account in NimClientUtils.
 */
package com.zalranor.detective.module.info.playbookchat.playbookteam;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;
import com.zalranor.detective.module.info.playbookchat.setting.PlaybookTeamSettingActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import java.util.Map;
import java.util.Objects;

public class PlaybookTeamActivity extends BaseActivity implements PlaybookTeamContract.View2 {

    /**
     * Set through setPresenter when PlaybookTeamPresenter is constructed in initData, and null
     * before that.
     */
    private PlaybookTeamContract.Presenter presenter;
    /**
     * Chat room id taken from the roomId intent extra; it also becomes the cached account while
     * the activity is resumed.
     */
    private String roomId;
    /**
     * Set only when the room's extension alias is playbookclub; until then the settings button
     * does nothing.
     */
    private String clubId;
    private CommonHeaderView headerView;
    private TextView titleView;
    /**
     * Looked up from the layout and possibly null, so each use checks it first.
     */
    private ChatRoomMessageFragment chatFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_team;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_setting).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // An empty or unset clubId keeps the settings screen from opening, for example in
                // a room whose alias is not playbookclub.
                if (!TextUtils.isEmpty(clubId))
                    startActivity(PlaybookTeamSettingActivity.newIntent(PlaybookTeamActivity.this, clubId));
            }
        });
        headerView = findViewById(R.id.chv_avatar);
        titleView = findViewById(R.id.tv_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // roomId is stored as the cached account while this screen is in front, and onPause resets
        // it.
        NimClientUtils.setCachedAccount(roomId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NimClientUtils.setCachedAccount("");
    }

    private void initChatFragment() {
        // A null result skips chat setup without an error; roomId must already be set because init
        // passes it to the fragment.
        chatFragment = (ChatRoomMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_message_fragment);
        if (chatFragment != null) {
            // The fragment root gets a transparent background so the activity's own background
            // shows through.
            chatFragment.getRootView().setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            chatFragment.init(roomId, true);
        }
    }

    @Override
    protected void initData() {
        // The constructor calls setPresenter, so the presenter field is filled by the time the
        // room-info callback uses it.
        new PlaybookTeamPresenter(this);
        // Must be read before initChatFragment and loadRoomInfo, which both use roomId.
        roomId = getIntent().getStringExtra("roomId");
        initChatFragment();
        loadRoomInfo();
    }

    private void loadRoomInfo() {
        // Room info is fetched asynchronously; only a success with a usable extension leads on to
        // the club request.
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId)
                .setCallback(new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo info) {
                        handleRoomInfo(info);
                    }

                    public void handleRoomInfo(ChatRoomInfo info) {
                        // The extension map links the chat room to a club; without it no club can
                        // be loaded, so only the failure toast is shown.
                        final Map<String, Object> extension = info.getExtension();
                        if (extension == null) {
                            ToastUtils.showToast(getString(R.string.init_chat_fail));
                            return;
                        }
                        final String alias = (String) extension.get("alias");
                        // A missing id is kept as null rather than the text "null", so the check
                        // below fails when it is absent.
                        final String id = Objects.toString(extension.get("id"), null);
                        // A missing or empty alias, or an empty id, shows the init failure toast
                        // instead of reaching the switch.
                        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(id))
                            ToastUtils.showToast(getString(R.string.init_chat_fail));
                        else
                            switch (alias) {
                                case "playbookclub":
                                    // Example: an extension with alias playbookclub and id 42
                                    // stores clubId "42" and asks the presenter for that club's
                                    // detail, which comes back through showClubDetail.
                                    clubId = id;
                                    presenter.loadClubDetail(clubId);
                                    break;
                                // The authorclub alias and any other alias stop here, leaving
                                // clubId unset and the title unchanged.
                                case "authorclub":
                                    break;
                                default:
                                    break;
                            }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A failure code and an exception both show the same not-found toast, and
                        // no retry follows.
                        ToastUtils.showToast(getString(R.string.unfound_chat));
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtils.showToast(getString(R.string.unfound_chat));
                    }
                });
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatFragment != null) {
            try {
                // Results are forwarded so the chat fragment can handle the ones it started; any
                // exception it throws is logged and not rethrown, so this activity keeps running.
                chatFragment.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                LogHelper.logError("e - " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPresenter(PlaybookTeamContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException) {
        // Shows the message carried by an API error from the club request.
        ToastUtils.showToast(apiException.message);
    }

    @Override
    public void showClubDetail(PlaybookClubDetailResponse detail) {
        // Runs on each detail result: the title gets the club name, and a click opens the playbook
        // detail for its playbook_id, converted with String.valueOf.
        titleView.setText(detail.getName());
        titleView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(PlayBookDetailActivity.createIntent(PlaybookTeamActivity.this, String.valueOf(detail.getPlaybook_id())));
            }
        });
    }
}
