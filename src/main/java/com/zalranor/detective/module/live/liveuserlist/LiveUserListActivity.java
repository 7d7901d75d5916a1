/*
 * Shows one live room's list of users who are either barred from entering (type 0) or muted (any
 * other type, normally 1), and lets the viewer lift a restriction on each row. initData constructs
 * LiveUserListPresenter, and the presenter calls back onSuccess2, which fills the presenter field
 * before the list is requested or any row is tapped. Results come back through showBlackList,
 * which fills the adapter, and through removeUser, which drops a lifted row without reloading the
 * list. Room id, list type and host flag all arrive as intent extras built by createIntent.
 */
package com.zalranor.detective.module.live.liveuserlist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.LiveBlackItemResponse;
import com.zalranor.detective.module.info.userinfo.blacklist.BlackListActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏蔽列表、禁言列表
 */
public class LiveUserListActivity extends BaseActivity implements LiveUserListContract.View2 {


    private static final String EXTRA_PARAMS_TYPE = "type";
    private static final String EXTRA_PARAMS_ROOM_ID = "roomId";
    private static final String EXTRA_PARAMS_IS_HOST = "isMeHost";


    /**
     * Builds the launch intent. type selects the list (0 barred entry, 1 muted), and isHost
     * decides whether the toolbar offers the blacklist shortcut.
     */
    public static Intent createIntent(Context context, int type, String roomId, boolean isHost) {
        Intent intent = new Intent(context, LiveUserListActivity.class);
        intent.putExtra(EXTRA_PARAMS_TYPE, type);
        intent.putExtra(EXTRA_PARAMS_IS_HOST, isHost);
        intent.putExtra(EXTRA_PARAMS_ROOM_ID, roomId);
        return intent;
    }

    /**
     * 0 屏蔽列表 1 禁言列表
     */
    private int type;
    private String roomId;
    private CommonToolBar toolBar;
    private RecyclerView recyclerView;
    private LiveUserListAdapter adapter;
    private LiveUserListContract.Presenter presenter;
    private boolean isMeHost;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_user_list;
    }

    @Override
    protected void initView() {
        toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }

            @Override
            public void onRightTextAction(View view) {
                super.onRightTextAction(view);
                // The right action text is only set for hosts in initData, and this check keeps
                // the tap inert for everyone else as well.
                if (isMeHost) {
                    startActivity(BlackListActivity.createIntent(LiveUserListActivity.this));
                }
            }
        });
        recyclerView = findViewById(R.id.rv_black_list);
    }

    @Override
    protected void initData() {
        // The presenter constructor calls onSuccess2(this), so this line is what sets the
        // presenter field; it must run before loadBlackList and the row click handler use it.
        new LiveUserListPresenter(this);
        roomId = getIntent().getStringExtra(EXTRA_PARAMS_ROOM_ID);
        type = getIntent().getIntExtra(EXTRA_PARAMS_TYPE, 0);
        isMeHost = getIntent().getBooleanExtra(EXTRA_PARAMS_IS_HOST, false);

        if (isMeHost) {
            toolBar.setRightAction(getString(R.string.blacklist));
        }
        // Any type other than 0 gets the muted-list title, so a type of 1 or 2 both show
        // forbidden_msg_list.
        toolBar.setTitle(type == 0 ? getString(R.string.forbidden_enter_list) : getString(R.string.forbidden_msg_list));

        presenter.loadBlackList(roomId, type);

        adapter = new LiveUserListAdapter(type, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener parameter named adapter shadows the field, hence the qualified
                // LiveUserListActivity.this.adapter. The position is the tapped row, and its user
                // id is sent together with the current room and type.
                LiveBlackItemResponse liveBlackItemResponse = LiveUserListActivity.this.adapter.getItem(position);
                presenter.unforbidUser(roomId, liveBlackItemResponse.getUser().getId(), type);
            }
        });

    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }


    @Override
    public void showBlackList(List<LiveBlackItemResponse> black) {
        // The empty placeholder is attached together with the data, so an empty response shows it.
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(this));
        adapter.setNewData(black);
    }

    @Override
    public void removeUser(String userId) {
        List<LiveBlackItemResponse> data = adapter.getData();
        // Removes only the first row whose user id matches; with no match the list is left
        // unchanged.
        for (LiveBlackItemResponse item : data) {
            if (item.getUser().getId().equals(userId)) {
                adapter.remove(data.indexOf(item));
                // Leaving the loop right after the removal keeps the for-each iterator from
                // advancing over a list it just changed, which would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }


    /**
     * Row binding reads the activity's type field, so the until column follows the list the screen
     * was opened with.
     */
    private class LiveUserListAdapter extends BaseQuickAdapter<LiveBlackItemResponse, BaseViewHolder> {
        public LiveUserListAdapter(int type, @Nullable List<LiveBlackItemResponse> data) {
            super(R.layout.item_live_blacked_member, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveBlackItemResponse item) {
            // Rows without a user are left unbound instead of failing on the null.
            if (item == null || item.getUser() == null) {
                return;
            }
            ImageView imageView = helper.getView(R.id.iv_member_avatar);
            ImageLoader.loadCircleUrl(imageView, item.getUser().getAvatar());


            helper.setText(R.id.tv_member_name, item.getUser().getNickname());
            // The gender checkbox is checked only when the gender code is 2.
            helper.setChecked(R.id.cb_member_gender, item.getUser().getGender() == 2);

            // Registers the unforbid button so its taps reach the item child click listener set in
            // initData.
            helper.addOnClickListener(R.id.tv_unforbidden);

            if (type == 0) {
                helper.setVisible(R.id.tv_untill, true);
                helper.setText(R.id.tv_untill, formatUntil(item.getUntil()));
            } else {
                helper.setVisible(R.id.tv_untill, false);
            }

        }

        /**
         * until is read as epoch seconds. Zero or below shows the perpetual text; otherwise the
         * remaining seconds are formatted, e.g. an until 3600 seconds after now passes 3600 to
         * sec2ValidTime.
         */
        private String formatUntil(int until) {
            if (until <= 0) {
                return getString(R.string.perpetual);
            }
            return TimeUtil.sec2ValidTime(until - System.currentTimeMillis() / 1000);
        }
    }

    @Override
    public void onSuccess2(LiveUserListContract.Presenter Presenter) {
        // Called from the presenter's constructor, which passes the presenter itself.
        this.presenter = Presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Request failures surface only as a toast with the error message.
        ToastUtils.showToast(e.message);
    }
}
