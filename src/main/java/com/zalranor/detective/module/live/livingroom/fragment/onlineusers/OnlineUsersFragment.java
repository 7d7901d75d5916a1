/*
 * Dialog that lists the users of a room in one of three modes, chosen by the type argument: 0
 * loads online users, 1 broadcasters and 2 watchers. initData creates the presenter, which hands
 * itself back through onSuccess2, then starts the load for the mode and sets up the adapter.
 * Results come back through showOnlineUsers, and failures come back through onError2 as a toast. A
 * tapped item is forwarded to the listener set by setItemClickListener, and the dialog then closes
 * except in watcher mode.
 */
package com.zalranor.detective.module.live.livingroom.fragment.onlineusers;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.OnlineUserItem;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 在线用户
 */

public class OnlineUsersFragment extends BaseAllowStateLossDialogFragment implements OnlineUsersContract.OnlineUsersView {

    private RecyclerView recyclerView;
    private String roomId;
    private OnlineUsersContract.OnlineUsersPresenter presenter;
    private OnlineUserAdapter adapter;
    private OnlineItemClickListener itemClickListener;
    private TextView titleView;

    /**
     * action is stored as type and picks the list in initData. Values other than 0, 1 and 2 make
     * the dialog show an error toast and dismiss.
     */
    public static OnlineUsersFragment newInstance(String roomId, int action) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("type", action);
        OnlineUsersFragment fragment = new OnlineUsersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    public void setItemClickListener(OnlineItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.mrv_users);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        titleView = view.findViewById(R.id.tv_title);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The instance is not stored here. Its constructor calls onSuccess2(this), which assigns
        // presenter, so this line must run before any presenter call below.
        new OnlineUsersPresenterImpl(this);
        roomId = getArguments().getString("roomId");
        // A missing type defaults to 0, the online-user list. Only watcher mode changes the title.
        int type = getArguments().getInt("type", 0);
        if (type == 0) {
            presenter.loadOnlineUsers(roomId);
        } else if (type == 1) {
            presenter.loadBroadcasters(roomId);
        } else if (type == 2) {
            presenter.loadWatchers(roomId);
            titleView.setText(R.string.watchers);
        } else {
            // For an unknown type nothing is loaded, but the adapter below is still created.
            ToastUtils.showToastResId(R.string.error_state);
            dismiss();
        }
        adapter = new OnlineUserAdapter(null);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    // The item is read from the fragment's own adapter field, because the
                    // callback's adapter parameter shadows that name.
                    itemClickListener.onItemClick((OnlineUserItem) OnlineUsersFragment.this.adapter.getItem(position));
                }
                // 观众列表点击后不关闭弹窗
                if (type <= 1) dismiss();
            }
        });
    }

    @Override
    public void onSuccess2(OnlineUsersContract.OnlineUsersPresenter data) {
        presenter = data;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 error) {
        // The error's message is shown as a toast, and the list is left unchanged.
        ToastUtils.showToast(error.message);
    }

    @Override
    public void showOnlineUsers(List<OnlineUserItem> userList) {
        // For an empty list, the empty layout is inflated only while the fragment is attached,
        // since it needs getActivity(). The data is replaced in either case.
        if (userList.size() == 0 && isAdded()) {
            adapter.setEmptyView(EmptyLayoutUtils.inflateLayout(getActivity(), R.layout.recyclerview_empty_layout_dialog));
        }
        adapter.setNewData(userList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_living_online_users;
    }

    /**
     * Binds each OnlineUserItem to a row with the name, a gender icon and a circular avatar.
     */
    private static class OnlineUserAdapter extends BaseQuickAdapter<OnlineUserItem, BaseViewHolder> {

        public OnlineUserAdapter(@Nullable List<OnlineUserItem> data) {
            super(R.layout.item_live_online_user, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OnlineUserItem item) {
            helper.setText(R.id.tv_user_name, item.getNickname());
            // Gender 1 shows the male icon and 2 the female icon; any other value passes resource
            // 0.
            helper.setImageResource(R.id.iv_user_gender,
                    item.getGender() == 1 ? R.drawable.ic_male : item.getGender() == 2 ? R.drawable.ic_female : 0);
            // The avatar URL goes through ImageUrlUtils.withWidth with 100 before it is loaded as
            // a circle.
            ImageLoader.loadCircleUrl((ImageView) helper.getView(R.id.iv_user_avatar), ImageUrlUtils.withWidth(item.getAvatar(), 100));
        }
    }
}
