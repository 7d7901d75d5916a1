/*
 * Shows the applications to one club in a paged, pull-to-refresh list and lets the user approve or
 * reject each one. initData builds the presenter and asks it for pages through refresh and
 * loadMore. Results come back in showApplies, showMoreApplies and showOperationResult. The page
 * counter is the only paging state: refresh resets it to 0, a first page sets it to 1, and each
 * extra page adds one. Approving or rejecting sends a ClubApplyManageBean; on success the matching
 * row's state is changed in place and redrawn.
 */
package com.zalranor.detective.module.info.club.clubchannel.clubapply;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.source.bean.ClubApplyManageBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubReviewResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 社团申请列表
 */

public class ClubApplyFragment extends BaseFragment implements ClubApplyContract.ClubApplyView {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private ClubApplyContract.ClubApplyPresenter presenter;
    private ClubApplyAdapter adapter;
    private String clubId;


    /**
     * Next page number to request. It starts at 0 and moves forward only after a successful
     * response.
     */
    private int page = 0;
    /**
     * Items per request. A shorter page tells the list there is nothing more to load.
     */
    private final int pageSize = 20;

    /**
     * Stores the club id in the arguments under the key that initData reads back.
     */
    public static ClubApplyFragment newInstance(String clubId) {
        ClubApplyFragment fragment = new ClubApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clubId", clubId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_club_applies);
        // Pulling down restarts from page 0. Pulling up asks for the page currently held in page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    /**
     * Requests the current value of page without changing it. page advances only in
     * showMoreApplies, so a failed request retries the same page.
     */
    private void loadMore() {
        presenter.loadMoreApplies(clubId, page, pageSize);
    }

    /**
     * Resets the counter before the request so page 0 is fetched. showApplies then sets it to 1.
     */
    private void refresh() {
        page = 0;
        presenter.loadApplies(clubId, page, pageSize);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The presenter's constructor calls setPresenter(this), which fills the presenter field.
        // This must run before the refresh() call below uses it.
        new ClubApplyPresenterImpl(this);
        // If the clubId key is absent, this falls back to an empty id.
        clubId = getArguments().getString("clubId", "");
        adapter = new ClubApplyAdapter(new ArrayList<>());
        // recyclerView is set in initViews, so initViews must already have run.
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getContext()));
        refresh();
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {

            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the fragment's own typed adapter field, not from the
                // raw-typed listener parameter.
                ClubReviewResponse.ItemResponse item = ClubApplyFragment.this.adapter.getItem(position);

                switch (view.getId()) {
                    case R.id.iv_avatar://进入用户信息页
                        startActivity(UserProfileActivity.createIntent(getContext(), item.getUid()));
                        break;
                    case R.id.tv_approve://通过
                        // Status 1 means approve. showOperationResult later copies it into the row
                        // state, which convert shows as passed.
                        ClubApplyManageBean approveBean = new ClubApplyManageBean();
                        approveBean.setClub_id(clubId);
                        approveBean.setStatus(1);
                        approveBean.setUid(item.getUid());
                        presenter.manageApply(approveBean);
                        break;
                    case R.id.tv_reject://拒绝
                        // Status 2 means reject. Once copied into the row, convert shows it as
                        // rejected.
                        ClubApplyManageBean rejectBean = new ClubApplyManageBean();
                        rejectBean.setClub_id(clubId);
                        rejectBean.setStatus(2);
                        rejectBean.setUid(item.getUid());
                        presenter.manageApply(rejectBean);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_club_apply;
    }

    @Override
    public void setPresenter(ClubApplyContract.ClubApplyPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onError2(ApiException2 e) {
        ToastUtils.showToast(e.message);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showApplies(ClubReviewResponse response) {
        // Page 0 has arrived, so the next load-more asks for page 1.
        page = 1;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        List<ClubReviewResponse.ItemResponse> items = response.getItems();
        // The third argument of finishLoadMore is noMoreData. For example, 12 items against a
        // pageSize of 20 turns load-more off, while exactly 20 keeps it on until a later page
        // comes back short.
        if (items.size() < pageSize) {
            refreshLayout.finishLoadMore(0, true, true);
        } else {
            refreshLayout.finishLoadMore(0, true, false);
        }
        // Replaces the whole list and drops rows loaded earlier.
        adapter.setNewData(items);
    }

    @Override
    public void showMoreApplies(ClubReviewResponse response) {
        // Example: after the first page, page is 1 and this response answered page 1. page now
        // becomes 2 for the next pull.
        page++;
        if (response.getItems().size() < pageSize) {
            refreshLayout.finishLoadMore(0, true, true);
        } else {
            refreshLayout.finishLoadMore(0, true, false);
        }
        // Appends after the existing rows. An empty page adds nothing, but it still advances page
        // and turns load-more off.
        adapter.addData(response.getItems());
    }

    @Override
    public void showOperationResult(BaseResponse response, ClubApplyManageBean bean) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.operation_success));
        // Updates only the first row whose uid matches the bean, then redraws that position.
        // convert then swaps the buttons for the state label.
        int status = bean.getStatus();
        List<ClubReviewResponse.ItemResponse> data = adapter.getData();
        for (ClubReviewResponse.ItemResponse datum : data) {
            if (datum.getUid().equals(bean.getUid())) {
                datum.setState(status);
                int pos = data.indexOf(datum);
                adapter.notifyItemChanged(pos);
                break;
            }
        }
    }

    /**
     * Binds one application row. State 0 shows the approve and reject buttons; any other state
     * hides them and shows tv_state instead.
     */
    private class ClubApplyAdapter extends BaseQuickAdapter<ClubReviewResponse.ItemResponse, BaseViewHolder> {

        public ClubApplyAdapter(@Nullable List<ClubReviewResponse.ItemResponse> data) {
            super(R.layout.item_club_apply, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClubReviewResponse.ItemResponse item) {
            ImageLoader.loadCircleUrl(helper.<ImageView>getView(R.id.iv_avatar), item.getAvatar());
            helper.setText(R.id.tv_nickname, item.getNickname());
            helper.setText(R.id.tv_application, item.getDescription());

            // Registering these ids sends taps on them to the item child click listener set in
            // initData.
            helper.addOnClickListener(R.id.iv_avatar);
            helper.addOnClickListener(R.id.tv_approve);
            helper.addOnClickListener(R.id.tv_reject);

            if (item.getState() == 0)//未处理
            {
                helper.setVisible(R.id.ll_apply_manage, true);
                helper.setVisible(R.id.tv_state, false);
            } else {//已处理
                helper.setVisible(R.id.ll_apply_manage, false);
                helper.setVisible(R.id.tv_state, true);
                switch (item.getState()) {
                    case 1://通过
                        helper.setText(R.id.tv_state, StringHelper.getResourceString(R.string.already_pass));
                        break;
                    case 2://拒绝
                        helper.setText(R.id.tv_state, StringHelper.getResourceString(R.string.already_reject));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
