/*
 * Shows a bottom-aligned grid dialog of live-room settings, whose items depend on the room mode
 * and on flags the caller sets beforehand. Each tap is routed by the item's display name. Some
 * taps go to the caller's SettingActionListener and close the dialog, and others send room updates
 * through the presenter. A mode change runs loadModes, then showModes, then a selection dialog,
 * then a confirm dialog, then updateMode. When the presenter reports new room details,
 * onRoomDetailLoaded syncs the free-mic and CP state and their icons. Because the grid is built
 * once in initData, setFreeBroadcast, setEnableCp and setHasPassword only shape it if called
 * before that.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.callback.DialogClickListener;
import com.zalranor.detective.model.net.ApiErrors.ApiError;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.bean.UpdateModeBean;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.module.live.utils.LiveRoomModeUtils;
import com.zalranor.detective.module.live.livefans.LiveFansActivity;
import com.zalranor.detective.module.live.roominfo.RoomInfoActivity.RoomModeItem;
import com.zalranor.detective.utils.DialogUtils;
import com.zalranor.detective.view.listener.OnItemClickListener;
import com.zalranor.detective.view.listener.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseAllowStateLossDialogFragment
        implements SettingContract.SettingView {


    private RecyclerView recyclerView;
    private ArrayList<SettingItem> items;
    private String roomId;
    private SettingAdapter adapter;
    private SettingContract.SettingPresenter presenter;
    private SettingActionListener actionListener;
    /**
     * Mirrors the room's free-mic state. The free-mic toggle sends its inverse, and
     * onRoomDetailLoaded keeps it in sync with the server's answer.
     */
    private boolean freeBroadcast;
    /**
     * Only used when the room mode supports CP; it decides the CP icon and the value the CP toggle
     * sends.
     */
    private boolean enableCp = false;
    /**
     * Chooses which of the two password items is shown; it is read only when the grid is built.
     */
    private boolean hasPassword = false;

    /**
     * roomMode decides which items appear, through LiveRoomModeUtils; roomId goes into every
     * presenter request and the fans-notification intent.
     */
    public static SettingFragment newInstance(String roomId, int mode) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("roomMode", mode);
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    public void setActionListener(SettingActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is non-null here because onStart runs while the dialog is shown.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the window to the bottom edge at full width, so the grid appears as a bottom panel.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.iv_cancel).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.rv_settings);
        // Five columns, so 8 to 12 items fill two or three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_setting;
    }

    @Override
    protected void initData() {
        // The instance is not kept; presenter is only set if this constructor calls setPresenter.
        new SettingPresenterImpl(this);
        Bundle bundle = getArguments();
        roomId = bundle.getString("roomId");
        // Defaults to 0 when the argument is missing.
        int roomMode = bundle.getInt("roomMode", 0);

        items = new ArrayList<>();


        items.add(new SettingItem(R.drawable.ic_live_room_detail, "房间信息"));
        items.add(new SettingItem(R.drawable.ic_live_room_bg, "背景图"));
        // Both branches share one name, so the click switch and refreshFreeMicIcon find the item
        // whatever its icon is.
        if (freeBroadcast) {
            items.add(new SettingItem(R.drawable.ic_live_free_mic, "自由上麦"));
        } else {
            items.add(new SettingItem(R.drawable.ic_live_unfree_mic, "自由上麦"));
        }

        // Lottery and PK are left out in special modes. Counting all items, a special mode without
        // CP gives 8 and a normal mode with CP gives 12.
        if (!LiveRoomModeUtils.isSpecialMode(roomMode)) {
            items.add(new SettingItem(R.drawable.ic_live_room_lottery, "抽奖"));
            items.add(new SettingItem(R.drawable.ic_live_room_pk, "PK"));
        }
        items.add(new SettingItem(R.drawable.ic_live_room_tag, "标签"));

        // Unlike the free-mic item, the name here differs by state, so the switch below runs a
        // different action for each label.
        if (hasPassword) {
            items.add(new SettingItem(R.drawable.ic_live_setting_lock, "取消密码"));
        } else {
            items.add(new SettingItem(R.drawable.ic_live_setting_lock, "设置密码"));
        }

        items.add(new SettingItem(R.drawable.ic_live_room_volume, "音量"));
        items.add(new SettingItem(R.drawable.ic_live_fans_notify, "粉丝通知"));
        items.add(new SettingItem(R.drawable.ic_live_change_room_mode, "房间模式"));
        // The CP item exists only for modes that support it, which is why onRoomDetailLoaded
        // checks the same condition.
        if (LiveRoomModeUtils.supportsCp(roomMode)) {
            if (enableCp) {
                items.add(new SettingItem(R.drawable.ic_live_cp_enable, "CP麦"));
            } else {
                items.add(new SettingItem(R.drawable.ic_live_cp_disable, "CP麦"));
            }
        }

        // The adapter works on this same list, so changes to an item's icon later are seen by the
        // adapter.
        adapter = new SettingAdapter(items);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SettingItem item = SettingFragment.this.adapter.getItem(position);
                // Routing is by display text, so any label change above must be matched in these
                // cases and in the refresh helpers.
                switch (item.getName()) {
                    case "房间信息":
                        if (actionListener != null) actionListener.onRoomInfoClick();
                        dismiss();
                        break;
                    case "背景图":
                        if (actionListener != null) actionListener.onBackgroundClick();
                        dismiss();
                        break;
                    case "自由上麦":
                        // Sends the inverse of the current state with its modified flag set.
                        // Example: with freeBroadcast false, the request asks for true. The dialog
                        // stays open until the presenter reports back.
                        LiveUpdateRoomBean liveUpdateRoomBean = new LiveUpdateRoomBean();
                        liveUpdateRoomBean.setIs_free_broadcast(!freeBroadcast);
                        liveUpdateRoomBean.setIs_free_broadcast_modified(true);
                        presenter.updateRoom(roomId, liveUpdateRoomBean);
                        break;
                    case "抽奖":
                        if (actionListener != null) actionListener.onLotteryClick();
                        dismiss();
                        break;
                    case "PK":
                        if (actionListener != null) actionListener.onPkClick();
                        dismiss();
                        break;
                    case "标签":
                        if (actionListener != null) actionListener.onTagClick();
                        dismiss();
                        break;
                    case "设置密码":
                        if (actionListener != null) actionListener.onPasswordClick();
                        dismiss();
                        break;
                    case "取消密码":
                        // Sends a password update with its modified flag set and keeps the dialog
                        // open until a presenter callback closes it.
                        LiveUpdateRoomBean cancelLiveUpdateRoomBean = new LiveUpdateRoomBean();
                        cancelLiveUpdateRoomBean.setPassword("");
                        cancelLiveUpdateRoomBean.setPassword_modified(true);
                        presenter.updateRoom(roomId, cancelLiveUpdateRoomBean);
                        break;
                    case "音量":
                        if (actionListener != null) actionListener.onVolumeClick();
                        dismiss();
                        break;
                    case "粉丝通知":
                        startActivity(LiveFansActivity.LiveFansIntentBuilder.createIntent(getActivity(), roomId));
                        dismiss();
                        break;
                    case "房间模式":
                        // The result arrives in showModes, which opens the mode picker.
                        presenter.loadModes();
                        break;
                    case "CP麦":
                        // Toggles CP from the current enableCp, like the free-mic case, and the
                        // dialog stays open.
                        LiveUpdateRoomBean cpLiveUpdateRoomBean = new LiveUpdateRoomBean();
                        cpLiveUpdateRoomBean.setEnable_cp_modified(true);
                        cpLiveUpdateRoomBean.setEnable_cp(!enableCp);
                        presenter.updateRoom(roomId, cpLiveUpdateRoomBean);
                    default:
                        break;

                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showModes(LiveRoomMetaResponse response) {
        List<LiveRoomMetaResponse.ModeResponse> modes = response.getModes();
        // A null mode list gives only a toast, and no picker is opened.
        if (modes == null) {
            ToastUtils.showToast("正在加载房间模式信息～");
            return;
        }
        List<RoomModeItem> roomModeItems = new ArrayList<>();
        // Each mode becomes a RoomModeItem of its name and mode value, in server order.
        for (LiveRoomMetaResponse.ModeResponse mode : modes) {
            roomModeItems.add(new RoomModeItem(mode.getName(), mode.getMode()));
        }
        DialogUtils.showSelectDialog(getActivity(), roomModeItems,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The picker is a separate dialog and can outlive this fragment, so taps
                        // after detaching are ignored before getActivity() or the presenter are
                        // used.
                        if (!isAdded()) return;
                        RoomModeItem roomModeItem = (RoomModeItem) adapter.getItem(position);
                        showModeConfirm(roomModeItem.getMode(), roomModeItem.getTitle());
                    }
                });
    }

    private void showModeConfirm(final int mode, String title) {
        // The chosen mode's title is placed inside the confirmation prompt; both buttons return
        // false.
        DialogUtils.showDialogWithCallback(getActivity(), StringHelper.concatStrings("确认要切换到", title, "模式吗？"), new DialogClickListener() {
            @Override
            public boolean onNegativeClick(Dialog dialog, View v) {
                return false;
            }

            @Override
            public boolean onPositiveClick(Dialog dialog, View v) {
                // The mode reaches the presenter only on a positive click; a negative click does
                // nothing here.
                UpdateModeBean updateModeBean = new UpdateModeBean();
                updateModeBean.setMode(mode);
                presenter.updateMode(roomId, updateModeBean);
                return false;
            }
        });
    }

    @Override
    public void onUpdateSuccess(LiveRoomDetailResponse response) {
        // A successful update closes the settings dialog.
        dismissDialog();
    }

    @Override
    public void onRoomDetailLoaded(LiveRoomDetailResponse response) {
        // Each field and its icon change only when the server value differs, so a repeated
        // identical response leaves the grid alone.
        if (response.isIs_free_broadcast() != freeBroadcast) {
            freeBroadcast = response.isIs_free_broadcast();
            refreshFreeMicIcon();
        }
        // CP state is synced only for modes that support CP, which are the only ones where the CP
        // item exists.
        if (LiveRoomModeUtils.supportsCp(response.getMode()) && response.isEnable_cp() != enableCp) {
            enableCp = response.isEnable_cp();
            refreshCpIcon();
        }
        // The dialog closes after syncing, whether or not anything changed.
        dismiss();
    }


    public void dismissDialog() {
        dismiss();
    }

    /**
     * Finds the first item named for free mic, swaps its icon to match freeBroadcast, and redraws
     * only that row; with no such item, nothing happens.
     */
    private void refreshFreeMicIcon() {
        List<SettingItem> items = adapter.getData();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getName().equals("自由上麦")) {
                items.get(i).setIconRes(freeBroadcast ? R.drawable.ic_live_free_mic : R.drawable.ic_live_unfree_mic);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void refreshCpIcon() {
        // Same lookup as refreshFreeMicIcon, keyed on the CP label and the enableCp field.
        List<SettingItem> items = adapter.getData();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getName().equals("CP麦")) {
                items.get(i).setIconRes(enableCp ? R.drawable.ic_live_cp_enable : R.drawable.ic_live_cp_disable);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void setPresenter(SettingContract.SettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ApiError error) {
        ToastUtils.showToast(error.message);
    }

    /**
     * Grid entry whose name is both the shown label and the click-routing key; only the icon can
     * change after creation.
     */
    private static class SettingItem {
        private int iconRes;
        private String name;

        public SettingItem(int iconRes, String name) {
            this.iconRes = iconRes;
            this.name = name;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getName() {
            return name;
        }
    }

    private static class SettingAdapter extends BaseQuickAdapter<SettingItem, BaseViewHolder> {
        public SettingAdapter(@Nullable List<SettingItem> data) {
            super(R.layout.item_live_setting, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SettingItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, SettingItem item) {
            holder.setImageResource(R.id.iv_icon, item.getIconRes());
            holder.setText(R.id.tv_name, item.getName());
        }
    }

    /**
     * This setter and the two below only take effect when called before initData builds the item
     * list.
     */
    public void setFreeBroadcast(boolean freeBroadcast) {
        this.freeBroadcast = freeBroadcast;
    }

    public void setEnableCp(boolean enableCp) {
        this.enableCp = enableCp;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }
}
