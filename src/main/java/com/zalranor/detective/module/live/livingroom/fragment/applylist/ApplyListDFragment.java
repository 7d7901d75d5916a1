/*
 * Bottom dialog listing the users waiting for a mic seat in one room. initData reads the room id
 * and loads the list; an agree tap runs approve, which checks host status and free seats, asks the
 * server to approve and then reloads the whole list. host comes only from setHost and starts
 * false, so approve does nothing until it is set; with no MicCountProvider the seat check is
 * skipped.
 */
package com.zalranor.detective.module.live.livingroom.fragment.applylist;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's list of users waiting for a mic seat; the host lets one up while a seat is free.
 */
public class ApplyListDFragment extends BaseAllowStateLossDialogFragment {
    private final DisposableHolder disposables = new DisposableHolder();
    private final LiveRoomDataSource roomRepo = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
    private String roomId;
    private boolean host;
    @Nullable
    private MicCountProvider micProvider;
    private ApplyAdapter adapter;
    private TextView emptyView;

    public static ApplyListDFragment newInstance(String roomId, int mode) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("mode", mode);
        ApplyListDFragment fragment = new ApplyListDFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public void setMicProvider(MicCountProvider micProvider) {
        this.micProvider = micProvider;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its layout is changed here: pinned to the bottom
        // and stretched to full width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_list;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void bindViews(View view) {
        emptyView = view.findViewById(R.id.tv_apply_empty);
        RecyclerView recyclerView = view.findViewById(R.id.rv_apply_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ApplyAdapter(new ArrayList<>());
        // Only clicks on the agree button, registered per row in convert, lead to approve; a null
        // item is ignored.
        adapter.setOnItemChildClickListener((quickAdapter, v, position) -> {
            LivePendingApplyItemResponse item = adapter.getItem(position);
            if (item != null && v.getId() == R.id.tv_apply_agree) approve(item.getUser());
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // An absent argument gives an empty room id rather than null.
        roomId = getArguments().getString("roomId", "");
        // loadApplyList writes to adapter and emptyView, so bindViews must have run before this.
        loadApplyList();
    }

    public void loadApplyList() {
        disposables.addDisposable(roomRepo.getPendingBroadcasters(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(list -> {
                    // setNewData replaces every row with the fetched list, and the empty text
                    // shows only when that list has no entries.
                    adapter.setNewData(list);
                    emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> ToastUtils.showToast(e.getMessage())));
    }

    /**
     * Only the host lets a user up, and only while the room has a free seat.
     */
    private void approve(LiveUserResponse user) {
        if (!host) return;
        // A provider reporting zero free seats or fewer stops here with a toast and sends no
        // request; e.g. getEmptyMicCount of 0 ends the call.
        if (micProvider != null && micProvider.getEmptyMicCount() <= 0) {
            ToastUtils.showToastResId(R.string.no_empty_mic);
            return;
        }
        disposables.addDisposable(roomRepo.approveBroadcaster(roomId, user.getId())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(response -> loadApplyList(), e -> ToastUtils.showToast(e.getMessage())));
    }

    @Override
    public void onDestroyView() {
        // Disposing before the view is torn down stops pending callbacks from writing to the
        // adapter or emptyView afterwards.
        disposables.dispose();
        super.onDestroyView();
    }

    private class ApplyAdapter extends BaseQuickAdapter<LivePendingApplyItemResponse, BaseViewHolder> {
        ApplyAdapter(List<LivePendingApplyItemResponse> data) {
            super(R.layout.item_apply_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LivePendingApplyItemResponse item) {
            ImageLoader.loadCircleUrl(helper.getView(R.id.iv_apply_avatar), item.getUser().getAvatar());
            helper.setText(R.id.tv_apply_name, item.getUser().getNickname());
            // The agree button's visibility follows the host flag read at bind time, so rows bound
            // before setHost keep their state until rebound.
            helper.setGone(R.id.tv_apply_agree, host);
            // Registering the child click here is what routes agree taps to the item child click
            // listener set in bindViews.
            helper.addOnClickListener(R.id.tv_apply_agree);
        }
    }
}
