/*
 * Full-screen dialog that lets the user pick one other player in the current room and submit that
 * choice, and that also offers a friend request for each player. loadPlayers reads the room roster
 * from the hosting GamingActivity, drops the current user and fills a three-column grid. Tapping a
 * player stores its uid in selectedUid and redraws the grid; the confirm button hands that uid to
 * the registered PlayerSelectListener and closes the dialog. The add-friend button sends a request
 * through presenter, and a(String) records each uid once in requestedUids. PlayerAdapter reads
 * selectedUid and requestedUids on every bind to draw the highlight and button state.
 */
package com.zalranor.detective.module.game.gaming.bestplayer;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.RoomPlayerBean;
import com.zalranor.detective.model.source.bean.UserFriendBean;
import com.zalranor.detective.module.game.gaming.GamingActivity;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.umzid.pro.abl;
import com.umeng.umzid.pro.any;
import com.umeng.umzid.pro.avq;
import com.umeng.umzid.pro.avr;
import com.umeng.umzid.pro.bve;
import com.umeng.umzid.pro.bzy;

import java.util.ArrayList;
import java.util.List;

public class BestPlayerFragment extends BaseAllowStateLossDialogFragment implements avq.b {
    private RecyclerView playerList;
    private Button confirmButton;
    private PlayerAdapter adapter;
    /**
     * Starts empty rather than null, so the equals check in bindItem works and an unchosen dialog
     * reports "".
     */
    private String selectedUid = "";
    private PlayerSelectListener listener;
    /**
     * Assigned only through a(avq.a); the add-friend click calls it directly.
     */
    private avq.a presenter;
    private List<RoomPlayerBean> players;
    /**
     * Uids already reported back through a(String). The list is created in loadPlayers, so it
     * exists only once the roster has been built.
     */
    private List<String> requestedUids;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        //点击空白部分不会消失
        getDialog().setCanceledOnTouchOutside(false);
        // Stretches the dialog window to fill the screen. This runs in onStart, when the window
        // exists, and FLAG_FULLSCREEN also hides the status bar.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_best_player;
    }

    @Override
    public VoidCallback getPresenter() {
        return null;
    }

    @Override
    public void initView(View view) {
        confirmButton = view.findViewById(R.id.btn_confirm);
        playerList = view.findViewById(R.id.rv_players);
        // Three players per row.
        playerList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        confirmButton.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_rec_solid_yellow));
        confirmButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The uid is passed even when no player was picked, and is then the empty string.
                // The dialog closes whether or not a listener was registered.
                if (listener != null) {
                    listener.onPlayerSelected(selectedUid);
                    abl.a(UserPreferences.getInstance().getNickname2(), bve.a().j(), selectedUid);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public void loadPlayers() {
        new avr(this);
        String self = UserPreferences.getInstance().getUserId();
        // The roster is only available from a GamingActivity host; under any other host the method
        // returns before an adapter is created.
        if (getActivity() instanceof GamingActivity) {
            players = new ArrayList<>();
            List<RoomPlayerBean> allPlayers = ((GamingActivity) getActivity()).getRoomPlayers();
            // With no roster there is nothing to choose from, so the dialog closes.
            if (allPlayers == null) {
                dismiss();
                return;
            }
            // Copies every seat except the current user's. Seats without player info are kept and
            // drawn as empty; for example, a roster of [self, A, empty seat] yields [A, empty
            // seat].
            for (int i = 0, size = allPlayers.size(); i < size; i++) {
                RoomPlayerBean bean = allPlayers.get(i);
                if (bean.getPlayerInfo() != null && bean.getPlayerInfo().getUid().equals(self)) {
                    continue;
                }
                players.add(bean);
            }
        } else {
            return;
        }

        adapter = new PlayerAdapter(players);
        requestedUids = new ArrayList<>();
        playerList.setAdapter(adapter);
        // Empty seats cannot be chosen. A full redraw is needed because the previously highlighted
        // cell must be cleared as well as the new one drawn.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RoomPlayerBean bean = (RoomPlayerBean) adapter.getItem(position);
                if (bean.getPlayerInfo() != null) {
                    selectedUid = bean.getPlayerInfo().getUid();
                    confirmButton.setText("提交");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Fires for the v_add_friends view registered in bindItem. The request is built with type
        // 2 and a fixed greeting for the tapped player's uid.
        adapter.setOnItemChildClickListener(new bzy() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                RoomPlayerBean bean = (RoomPlayerBean) BestPlayerFragment.this.adapter.getItem(position);
                if (bean.getPlayerInfo() != null) {
                    UserFriendBean friendBean = new UserFriendBean();
                    friendBean.setUid(bean.getPlayerInfo().getUid());
                    friendBean.setType(2);
                    friendBean.setMsg("加个好友不");
                    presenter.a(friendBean);
                }
            }
        });
    }

    @Override
    public void a(String uid) {
        // The contains check makes a repeated result for the same uid show the message and redraw
        // only once. The redraw hides that player's add button.
        if (!requestedUids.contains(uid)) {
            ToastUtils.showToast("已发送好友申请");
            requestedUids.add(uid);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void a(avq.a presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(any.b error) {
        // Shows error.c through ToastUtils.
        ToastUtils.showToast(error.c);
    }

    /**
     * Must be called before the confirm tap for the choice to be delivered.
     */
    public void setListener(PlayerSelectListener listener) {
        this.listener = listener;
    }

    public interface PlayerSelectListener {
        void onPlayerSelected(@Nullable String uid);
    }

    /**
     * Binds each seat from the current values of selectedUid and requestedUids, so any change to
     * those needs notifyDataSetChanged to appear.
     */
    class PlayerAdapter extends BaseQuickAdapter<RoomPlayerBean, BaseViewHolder> {
        public PlayerAdapter(@Nullable List<RoomPlayerBean> data) {
            super(R.layout.item_best_player, data);
        }

        @Override
        public void convert(BaseViewHolder helper, RoomPlayerBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, RoomPlayerBean item) {
            LinearLayout itemParent = helper.getView(R.id.ll_item_parent);
            ImageView ivRole = helper.getView(R.id.iv_role_avatar);
            ImageView ivPlayer = helper.getView(R.id.iv_player_avatar);
            TextView tvPlayer = helper.getView(R.id.tv_player_name);
            TextView tvRole = helper.getView(R.id.tv_role_name);
            // Empty seats clear the avatar image and show a placeholder name.
            if (item.getPlayerInfo() != null) {
                ImageLoader.loadCircleUrl(ivPlayer, item.getPlayerInfo().getAvatar());
                tvPlayer.setText(item.getPlayerInfo().getNickname());
            } else {
                ivPlayer.setImageResource(0);
                tvPlayer.setText("暂无玩家");
            }
            // The role image and name come from the character info for every seat, empty or not.
            ImageLoader.loadCircleUrl(ivRole, item.getCharacterInfo().e());
            tvRole.setText(item.getCharacterInfo().b());

            // Registers the add-friend view for child clicks, so the listener set in loadPlayers
            // receives them.
            helper.addOnClickListener(R.id.v_add_friends);

            // Both branches set every property they touch, so a recycled view never keeps the look
            // of the player it showed before.
            if (item.getPlayerInfo() != null && selectedUid.equals(item.getPlayerInfo().getUid())) {
                helper.setChecked(R.id.cb_act, true);
                helper.setBackgroundRes(R.id.v_add_friends, R.drawable.ic_add_white_bg);
                itemParent.setBackgroundResource(R.drawable.bg_best_player_selected);
                // getResources needs the fragment to be attached. The unselected branch avoids
                // this by using the literal opaque white 0xffffffff.
                if (isAdded()) {
                    tvPlayer.setTextColor(getResources().getColor(R.color.common_bg_color));
                    tvRole.setTextColor(getResources().getColor(R.color.common_bg_color));
                }

            } else {
                itemParent.setBackgroundResource(R.drawable.bg_item_best_player_normal);
                helper.setChecked(R.id.cb_act, false);
                helper.setBackgroundRes(R.id.v_add_friends, R.drawable.ic_add_yellow_bg);
                tvPlayer.setTextColor(0xffffffff);
                tvRole.setTextColor(0xffffffff);
            }

            // Hidden for empty seats and for players who have already been sent a request.
            if (item.getPlayerInfo() != null && !requestedUids.contains(item.getPlayerInfo().getUid())) {
                helper.setVisible(R.id.v_add_friends, true);
            } else {
                helper.setVisible(R.id.v_add_friends, false);
            }
        }
    }
}
