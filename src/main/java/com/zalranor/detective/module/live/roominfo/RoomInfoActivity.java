/*
 * Shows one live room's settings (name, rule, welcome text, mode, cover and the chat mute switch)
 * and lets the user change them. Clicks open editors, pickers or other screens, and their results
 * go to the presenter as update requests. The presenter's replies come back through showRoomDetail
 * and showRoomMeta, which refresh the views and cache the room detail, mode list and current mode
 * that later clicks read. initData must build the presenter before any request is sent, and each
 * detail reply triggers a fresh mode-list request. Leaving with back reports RESULT_OK once a text
 * field has been submitted.
 */
package com.zalranor.detective.module.live.roominfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.IOSSwitchView;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BasePhotoActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.bean.UpdateModeBean;
import com.zalranor.detective.model.source.bean.UpdateRoomMuteBean;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.live.liveuserlist.LiveUserListActivity;
import com.zalranor.detective.module.live.roommanager.RoomManagerActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.List;

public class RoomInfoActivity extends BasePhotoActivity implements RoomInfoContract.RoomInfoView {


    /**
     * Codes that showEditDialog switches on and its submit callback checks again; any code other
     * than 1 or 2 opens and saves the welcome text.
     */
    private final int typeRoomName = 1;
    private final int typeRoomRule = 2;
    private final int typeRoomWelcome = 3;
    private final int typeRoomCover = 4;
    private RoomInfoContract.RoomInfoPresenter presenter;
    private String roomId;
    private String hostId;
    private TextView nameView;
    private TextView modeView;
    private TextView welcomeView;
    private View playView;
    private ImageView coverView;
    private View chatLayout;
    private IOSSwitchView chatSwitch;
    /**
     * Mode list from the meta request; it is null until showRoomMeta first runs, and
     * showModeDialog checks that to refuse opening early.
     */
    private List<LiveRoomMetaResponse.ModeResponse> modes;
    /**
     * Set as soon as a text edit is submitted, before the server replies; only name, rule and
     * welcome edits set it, and onBackPressed turns it into RESULT_OK.
     */
    private boolean modified;
    /**
     * Latest detail from the server; it is null until the first showRoomDetail, and showRoomMeta
     * relies on it being set by then.
     */
    private LiveRoomDetailResponse roomDetail;
    /**
     * Becomes true once the logged-in user id equals hostId in showRoomDetail, and is passed to
     * the enter list screen; it stays false until such a detail arrives.
     */
    private boolean isOwner = false;

    /**
     * The extra keys set here must match the ones initData reads back.
     */
    public static Intent newIntent(Context context, String roomId, String hostId) {
        Intent intent = new Intent(context, RoomInfoActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("hostId", hostId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_info;
    }

    @Override
    protected void initView() {
        CommonToolBar ctb = findViewById(R.id.ctb_toolbar);
        ctb.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        chatLayout = findViewById(R.id.llRoomChat);
        chatSwitch = findViewById(R.id.sv_room_chat);
        findViewById(R.id.ll_room_name).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each editor opens with the cached text, or empty text if the detail request has
                // not answered yet.
                showEditDialog(typeRoomName, roomDetail != null ? roomDetail.getName() : "");
            }
        });
        nameView = findViewById(R.id.tv_room_name);

        findViewById(R.id.ll_room_play).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showEditDialog(typeRoomRule, roomDetail != null ? roomDetail.getRule() : "");
            }
        });
        playView = findViewById(R.id.tv_room_play);

        findViewById(R.id.ll_room_welcome).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showEditDialog(typeRoomWelcome, roomDetail != null ? roomDetail.getWelcome() : "");
            }
        });
        welcomeView = findViewById(R.id.tv_room_welcome);

        findViewById(R.id.ll_room_mode).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showModeDialog();
            }
        });
        modeView = findViewById(R.id.tv_room_mode);


        findViewById(R.id.ll_room_manager).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(RoomManagerActivity.Companion.newIntent(RoomInfoActivity.this, roomId));
            }
        });

        findViewById(R.id.ll_room_cover).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Starts the base class's image pick; the chosen file comes back through
                // onImageSelected.
                pickAvatar(true);
            }
        });
        coverView = findViewById(R.id.iv_room_cover);

        findViewById(R.id.ll_room_forbidden_msg_list).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The two list screens differ only in the type code and flag passed; the enter
                // list gets isOwner as it stands at click time.
                startActivity(LiveUserListActivity.createIntent(RoomInfoActivity.this, 1, roomId, false));
            }
        });
        findViewById(R.id.ll_room_forbidden_enter_list).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(LiveUserListActivity.createIntent(RoomInfoActivity.this, 0, roomId, isOwner));
            }
        });

    }

    /**
     * Builds the choice list from the cached modes; a pick still goes through a confirm dialog
     * before any request is sent.
     */
    private void showModeDialog() {
        if (modes == null) {
            ToastUtils.showToastResId(R.string.loading_room_info);
            return;
        }
        List<SelectItem> list = new ArrayList<>();
        for (LiveRoomMetaResponse.ModeResponse response : modes) {
            // ModeItem keeps the numeric mode next to the title so the click handler can cast the
            // adapter item back and read it.
            list.add(new ModeItem(response.getName(), response.getMode()));
        }
        DialogUtils2.showSelectDialog(this, list, new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ModeItem item = (ModeItem) adapter.getItem(position);
                confirmModeChange(item.getMode(), item.getTitle());
            }
        });
    }

    /**
     * On confirm, sends the chosen mode together with the mode from the last detail, which the
     * presenter uses to pick the endpoint; for example, a room shown at mode 10 switched to 3
     * sends mode 3 with currentMode 10.
     */
    private void confirmModeChange(final int mode, String title) {
        String msg = String.format(getString(R.string.confirm_change_room_mode), title);
        DialogUtils2.showListenerDialog(this, msg, new DialogButtonListener() {
            @Override
            public boolean onRightClick(Dialog dialog, View view) {
                UpdateModeBean bean = new UpdateModeBean();
                bean.setMode(mode);
                presenter.updateMode(roomId, bean, currentMode);
                return false;
            }

            @Override
            public boolean onLeftClick(Dialog dialog, View view) {
                return false;
            }
        });
    }

    /**
     * Configures the floating editor for the type: name is capped at 12 characters, rule and
     * welcome at 500, and each is prefilled with content. On submit, only the edited field and its
     * matching _modified flag are set on a fresh bean, so the request carries one field marked as
     * changed.
     */
    private void showEditDialog(final int editType, String content) {
        FloatEditorConfig config;
        switch (editType) {
            case typeRoomName:
                config = new FloatEditorConfig.Builder().setTitleRes(R.string.room_name)
                        .setHintRes(R.string.Please_enter_room_name).setSubmitTextRes(R.string.affirm)
                        .setMaxLength(12).setInitialText(content).setInputType(InputType.TYPE_CLASS_TEXT).build();
                break;
            case typeRoomRule:
                config = new FloatEditorConfig.Builder().setTitleRes(R.string.set_room_rule)
                        .setHintRes(R.string.please_input_room_rule).setSubmitTextRes(R.string.affirm)
                        .setMaxLength(500).setInitialText(content).setInputType(InputType.TYPE_CLASS_TEXT).build();
                break;
            default:
                config = new FloatEditorConfig.Builder().setTitleRes(R.string.room_welcome)
                        .setHintRes(R.string.please_input_room_welcome).setSubmitTextRes(R.string.affirm)
                        .setMaxLength(500).setInitialText(content).setInputType(InputType.TYPE_CLASS_TEXT).build();
                break;
        }
        FloatEditorDialog.start(this, config, new FloatEditorCallback() {
            @Override
            public void onSubmit(String value) {
                LiveUpdateRoomBean bean = new LiveUpdateRoomBean();
                if (editType == typeRoomName) {
                    bean.setName(value);
                    bean.setName_modified(true);
                } else if (editType == typeRoomRule) {
                    bean.setRule(value);
                    bean.setRule_modified(true);
                } else {
                    bean.setWelcome(value);
                    bean.setWelcome_modified(true);
                }
                updateRoomInfo(bean);
            }
        });

    }

    /**
     * Marks the screen as modified before sending; the server's reply returns through
     * showRoomDetail.
     */
    private void updateRoomInfo(LiveUpdateRoomBean bean) {
        modified = true;
        presenter.updateRoom(roomId, bean);
    }

    @Override
    protected void initData() {
        // The constructor calls setPresenter on this view, which fills presenter, so it must run
        // before fetchRoomDetail below; the new object itself need not be kept.
        new RoomInfoPresenterImpl(this);
        roomId = getIntent().getStringExtra("roomId");
        hostId = getIntent().getStringExtra("hostId");
        presenter.fetchRoomDetail(roomId);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * Room mode from the last detail; it starts at 0 and is sent with a mode change so the
     * presenter can pick the endpoint.
     */
    private int currentMode = 0;

    /**
     * Runs for the first load and after every successful name, rule, welcome, mode or cover
     * update, so each time it resets currentMode, reloads the cover and requests the mode list
     * again. The tag shown here stays until showRoomMeta replaces it with the matching mode name.
     */
    @Override
    public void showRoomDetail(LiveRoomDetailResponse detail) {
        roomDetail = detail;
        currentMode = detail.getMode();
        modeView.setText(detail.getTag());
        nameView.setText(detail.getName());
        presenter.fetchRoomMeta();
        ImageLoader.loadUrl(coverView, detail.getCover_img_url());
        // Only when the logged-in user is hostId is the chat row shown and the switch set from
        // isMute_user_chat; for anyone else the row is hidden and the switch is left alone.
        if (UserPreferences.getInstance().getUserId().equals(hostId)) {
            chatLayout.setVisibility(View.VISIBLE);
            isOwner = true;
            dismissLoading(detail.isMute_user_chat());
        } else {
            chatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMuteUpdated() {
        ToastUtils.showToastResId(R.string.update_successfully);
    }

    // Sets the switch state without triggering the change listener
    private void dismissLoading(boolean loading) {
        chatSwitch.setOnSwitchStateChangeListener(null);
        chatSwitch.setOn(loading);
        chatSwitch.setOnSwitchStateChangeListener(chatSwitchListener);
    }

    /**
     * Held in a field so dismissLoading can detach and reattach the same listener; each user
     * toggle sends the new state to the server.
     */
    IOSSwitchView.OnSwitchStateChangeListener chatSwitchListener = new IOSSwitchView.OnSwitchStateChangeListener() {
        @Override
        public void onStateSwitched(boolean isOn) {
            presenter.updateMute(roomId, new UpdateRoomMuteBean(isOn));
        }
    };

    @Override
    public void showRoomMeta(LiveRoomMetaResponse response) {
        modes = response.getModes();
        for (LiveRoomMetaResponse.ModeResponse mode : modes) {
            if (mode.getMode() == roomDetail.getMode()) {
                modeView.setText(mode.getName());
                return;
            }
        }
    }

    @Override
    public void setPresenter(RoomInfoContract.RoomInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onImageSelected(String path, boolean crop) {
        presenter.uploadCover(path, roomId);
    }

    /**
     * A select-dialog row that also carries the numeric mode code, so the chosen row maps straight
     * to a mode.
     */
    public static class ModeItem extends SelectItem {
        private int mode;

        public ModeItem(String title, int mode) {
            super(title);
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }
}
