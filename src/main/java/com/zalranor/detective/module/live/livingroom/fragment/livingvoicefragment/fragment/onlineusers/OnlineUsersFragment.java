/*
 * Shows, as a dialog, the list of online users of a live room and hands the tapped user back to
 * the caller. newInstance stores the room id and a list type in the arguments. initData reads them
 * and picks one of two presenter fetches, and the presenter later calls showOnlineUsers with the
 * result. The caller learns of a choice through setListener, and the dialog closes after each tap.
 * Views come from bindViews before initData uses the RecyclerView.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.onlineusers;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.ApiErrors.ApiError;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.utils.EmptyViewUtil;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.listener.OnItemClickListener;
import com.zalranor.detective.view.listener.OnSingleClickListener;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 在线用户列表
 */

public class OnlineUsersFragment extends BaseAllowStateLossDialogFragment implements OnlineUsersContract.OnlineUsersView {

    private RecyclerView recyclerView;
    private OnlineUsersAdapter adapter;
    /**
     * Never assigned in this class except through setPresenter; initData depends on that
     * assignment having happened by the time it calls a fetch.
     */
    private OnlineUsersContract.OnlineUsersPresenter presenter;
    private String roomId;
    /**
     * Optional; when null, a tap only dismisses the dialog.
     */
    private OnUserSelectListener listener;

    /**
     * The type is read back in initData: 0 fetches the room's users, 1 fetches the other users,
     * and any other value shows a toast and dismisses.
     */
    public static OnlineUsersFragment newInstance(String roomId, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("type", type);
        OnlineUsersFragment onlineManagerFragment = new OnlineUsersFragment();
        onlineManagerFragment.setArguments(bundle);
        return onlineManagerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    public void setListener(OnUserSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        // The layout must contain R.id.mrv_users and R.id.iv_close, or findViewById returns null
        // and the calls here throw.
        recyclerView = (RecyclerView) view.findViewById(R.id.mrv_users);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds a vertical over-scroll bounce effect to the list.
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_living_online_users;
    }

    @Override
    protected void initData() {
        // The new instance is not kept, so presenter on the next lines is only non-null if this
        // constructor calls setPresenter on the view it is given.
        new OnlineUsersPresenterImpl(this);

        roomId = getArguments().getString("roomId");
        int type = getArguments().getInt("type", 0);
        // Example: newInstance(roomId, 1) reaches fetchOtherUsers; with type 2, the dialog is
        // dismissed, but the adapter below is still built.
        if (type == 0) {
            presenter.fetchUsers(roomId);
        } else if (type == 1) {
            presenter.fetchOtherUsers(roomId);
        } else {
            ToastUtils.showToast("无法识别的类型");
            dismiss();
        }

        // Starts with no data; showOnlineUsers replaces it later, so that callback needs adapter
        // to be non-null, which holds once initData has returned.
        adapter = new OnlineUsersAdapter(null);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the fragment's adapter field rather than the callback parameter, which has
                // the raw BaseQuickAdapter type and no typed getItem.
                if (listener != null)
                    listener.onUserSelected(OnlineUsersFragment.this.adapter.getItem(position));
                dismiss();
            }
        });
    }

    @Override
    public void setPresenter(OnlineUsersContract.OnlineUsersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ApiError error) {
        ToastUtils.showToast(error.message);
    }

    @Override
    public void showOnlineUsers(List<LiveUserResponse> list) {
        // The empty view is set only for an empty list and only while the fragment is attached,
        // because it is built from getActivity(); a null list would throw on size().
        if (list.size() == 0 && isAdded()) {
            adapter.setEmptyView(EmptyViewUtil.create(getActivity(), R.layout.recyclerview_empty_layout_dialog));
        }
        adapter.setNewData(list);
    }

    private static class OnlineUsersAdapter extends BaseQuickAdapter<LiveUserResponse, BaseViewHolder> {

        public OnlineUsersAdapter(@Nullable List<LiveUserResponse> data) {
            super(R.layout.item_live_online_user, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveUserResponse item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, LiveUserResponse item) {
            holder.setText(R.id.tv_user_name, item.getNickname());
            // Gender 1 shows the male icon and 2 the female icon; any other value passes resource
            // 0, so no gender icon is set.
            holder.setImageResource(R.id.iv_user_gender, item.getGender() == 1 ? R.drawable.ic_male :
                    item.getGender() == 2 ? R.drawable.ic_female : 0);
            // The avatar URL goes through getThumbnail with the argument 100 before it is loaded
            // into the ImageView.
            ImageLoader.load((ImageView) holder.getView(R.id.iv_user_avatar),
                    ImageUrlUtils.getThumbnail(item.getAvatar(), 100));
        }

    }
}
