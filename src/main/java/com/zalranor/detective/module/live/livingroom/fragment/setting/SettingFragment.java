/*
 * Bottom dialog showing a five-column grid of room actions and forwarding a tapped action to the
 * RoomSettingListener. The room sets the listener and the flag setters before the dialog builds
 * its data. initData reads those flags once to decide which entries appear and which icon or label
 * some of them show, then appends the lists passed in the arguments. A tap maps the entry's id to
 * one listener call in onSettingClick and then closes the dialog, whether or not a call was made.
 * onStart pins the window to the bottom edge at full width.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting;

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
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.module.live.livingroom.LivingActivity;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom grid of a room's settings; each entry hands its action to the room's RoomSettingListener.
 */
public class SettingFragment extends BaseAllowStateLossDialogFragment {
    /**
     * Built-in entry ids run from 1 to 11. onSettingClick sends any other id, such as one from the
     * argument lists, to openRoomSettings, so an added entry that reuses one of these ids triggers
     * that built-in action instead.
     */
    private static final int ID_ROOM_INFO = 1;
    private static final int ID_ROOM_BG = 2;
    private static final int ID_PASSWORD = 3;
    private static final int ID_FREE_VOICE = 4;
    private static final int ID_LOCKED_VOICE = 5;
    private static final int ID_VOLUME = 6;
    private static final int ID_MANAGE = 7;
    private static final int ID_MORE_GAME = 8;
    private static final int ID_SYSTEM_MESSAGE = 9;
    private static final int ID_HOST_EFFECTS = 10;
    private static final int ID_EXIT = 11;

    /**
     * May stay null; taps then only close the dialog.
     */
    private RoomSettingListener listener;
    @Nullable
    private LivingActivity host;
    /**
     * Chooses the free-voice entry's icon only; it is not sent back on tap.
     */
    private boolean freeBroadcast;
    /**
     * Chooses the password entry's label: cancel when a password is set, set otherwise.
     */
    private boolean passwordSet;
    /**
     * When true, the host-effects entry is added to the grid.
     */
    private boolean cpEnabled;
    private boolean baseItemsEnabled;
    private boolean advancedEnabled;
    private boolean extraEnabled;
    private boolean volumeItemsEnabled;
    private RecyclerView recyclerView;

    /**
     * Both lists may be null; null is stored as is and initData skips it. Their entries land after
     * More game and before Exit, extra list first.
     */
    public static SettingFragment newInstance(String roomId, int userStatus, String enemyUid, String poster, int cpStatus,
                                              @Nullable ArrayList<SettingItemBean> extraSettings,
                                              @Nullable ArrayList<SettingItemBean> secondarySettings) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("userStatus", userStatus);
        bundle.putString("enemyUid", enemyUid);
        bundle.putString("poster", poster);
        bundle.putInt("cpStatus", cpStatus);
        bundle.putParcelableArrayList("extraSettings", extraSettings);
        bundle.putParcelableArrayList("secondarySettings", secondarySettings);
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is not null once a dialog fragment starts showing; the changed attributes
        // are written back with setAttributes so they take effect.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.iv_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.rv_settings);
        // Five entries per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_setting;
    }

    @Override
    protected void initData() {
        // Entries keep a fixed order: room info, background, password; the two voice modes;
        // volume; manage and system message; host effects; More game; the extra list; the
        // secondary list; Exit. For example, with only baseItemsEnabled set and both lists null,
        // the grid holds info, background, password, More game and Exit, five entries filling one
        // row.
        ArrayList<SettingItemBean> items = new ArrayList<>();
        if (baseItemsEnabled) {
            items.add(new SettingItemBean(ID_ROOM_INFO, R.drawable.ic_live_room_detail, StringHelper.getResourceString(R.string.room_info)));
            items.add(new SettingItemBean(ID_ROOM_BG, R.drawable.ic_live_room_bg, StringHelper.getResourceString(R.string.room_background)));
            items.add(new SettingItemBean(ID_PASSWORD, R.drawable.ic_live_setting_lock,
                    StringHelper.getResourceString(passwordSet ? R.string.cancel_pwd : R.string.set_pwd)));
        }
        if (advancedEnabled) {
            items.add(new SettingItemBean(ID_FREE_VOICE, freeBroadcast ? R.drawable.ic_live_free_mic : R.drawable.ic_live_unfree_mic,
                    StringHelper.getResourceString(R.string.free_mic)));
            // The locked-voice entry always shows the unfree icon, whatever freeBroadcast is.
            items.add(new SettingItemBean(ID_LOCKED_VOICE, R.drawable.ic_live_unfree_mic, StringHelper.getResourceString(R.string.locked_mic)));
        }
        if (volumeItemsEnabled) {
            items.add(new SettingItemBean(ID_VOLUME, R.drawable.ic_live_room_volume, StringHelper.getResourceString(R.string.volume)));
        }
        if (extraEnabled) {
            items.add(new SettingItemBean(ID_MANAGE, R.drawable.ic_live_room_manage, StringHelper.getResourceString(R.string.room_manage)));
            items.add(new SettingItemBean(ID_SYSTEM_MESSAGE, R.drawable.ic_live_room_notice, StringHelper.getResourceString(R.string.system_message)));
        }
        if (cpEnabled) {
            // The icon follows the listener's visibility at build time; without a listener it
            // shows the disabled icon. It does not change while the dialog stays open.
            items.add(new SettingItemBean(ID_HOST_EFFECTS, listener != null && listener.isHostEffectsVisible()
                    ? R.drawable.ic_live_cp_enable : R.drawable.ic_live_cp_disable, StringHelper.getResourceString(R.string.host_effects)));
        }
        // More game and Exit appear whatever flags are set.
        items.add(new SettingItemBean(ID_MORE_GAME, R.drawable.ic_live_room_lottery, StringHelper.getResourceString(R.string.more_game)));
        ArrayList<SettingItemBean> extra = getArguments().getParcelableArrayList("extraSettings");
        if (extra != null) items.addAll(extra);
        ArrayList<SettingItemBean> secondary = getArguments().getParcelableArrayList("secondarySettings");
        if (secondary != null) items.addAll(secondary);
        items.add(new SettingItemBean(ID_EXIT, R.drawable.ic_live_room_exit, StringHelper.getResourceString(R.string.exit_room)));

        SettingAdapter adapter = new SettingAdapter(items);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SettingItemBean item = (SettingItemBean) adapter.getItem(position);
                // An entry acts only when both the item and a listener are present, but the dialog
                // closes on every tap.
                if (item != null && listener != null) onSettingClick(item.getId());
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Expects a non-null listener; its one caller checks that first.
     */
    private void onSettingClick(int id) {
        switch (id) {
            case ID_ROOM_INFO:
                listener.openRoomInfo();
                break;
            case ID_ROOM_BG:
                listener.openRoomBackground();
                break;
            case ID_PASSWORD:
                listener.setRoomPassword();
                break;
            case ID_FREE_VOICE:
                listener.selectFreeVoiceMode();
                break;
            case ID_LOCKED_VOICE:
                listener.selectLockedVoiceMode();
                break;
            case ID_VOLUME:
                listener.openVolumePopup();
                break;
            case ID_MANAGE:
                listener.openRoomManage();
                break;
            case ID_SYSTEM_MESSAGE:
                listener.openSystemMessage();
                break;
            case ID_HOST_EFFECTS:
                // Sends the opposite of the listener's current value; with the base class defaults
                // it reads false and sends true.
                listener.onHostEffectsToggled(!listener.isHostEffectsVisible());
                break;
            case ID_MORE_GAME:
                listener.openMoreGame();
                break;
            case ID_EXIT:
                listener.exitRoom();
                break;
            default:
                // Reached by every id outside 1 to 11.
                listener.openRoomSettings();
                break;
        }
    }

    public void setLiveRoomCallback(RoomSettingListener listener) {
        this.listener = listener;
    }

    public void setPresenter(@Nullable LivingActivity host) {
        this.host = host;
    }

    public void setFreeBroadcast(boolean freeBroadcast) {
        this.freeBroadcast = freeBroadcast;
    }

    public void setPasswordSet(boolean passwordSet) {
        this.passwordSet = passwordSet;
    }

    public void setCpEnabled(boolean cpEnabled) {
        this.cpEnabled = cpEnabled;
    }

    public void setBaseItemsEnabled(boolean baseItemsEnabled) {
        this.baseItemsEnabled = baseItemsEnabled;
    }

    public void setAdvancedEnabled(boolean advancedEnabled) {
        this.advancedEnabled = advancedEnabled;
    }

    public void setExtraEnabled(boolean extraEnabled) {
        this.extraEnabled = extraEnabled;
    }

    public void setVolumeItemsEnabled(boolean volumeItemsEnabled) {
        this.volumeItemsEnabled = volumeItemsEnabled;
    }

    public static class SettingAdapter extends BaseQuickAdapter<SettingItemBean, BaseViewHolder> {
        public SettingAdapter(@Nullable List<SettingItemBean> data) {
            super(R.layout.item_live_setting, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SettingItemBean item) {
            // Each cell shows the entry's icon and name.
            helper.setImageResource(R.id.iv_icon, item.getIconRes());
            helper.setText(R.id.tv_name, item.getName());
        }
    }
}
