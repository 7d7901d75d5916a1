/*
 * Shows the user's props as a three-column grid that pages through results with pull-to-refresh
 * and load-more. A presenter, handed in through setPresenter, is asked for a page number and
 * answers through showProps or onError. The page field is the shared cursor between these calls.
 * Page 0 replaces the list and ends a refresh, while any later page is appended and ends a
 * load-more. Item taps are forwarded to the host activity only when it is a MyPackageActivity.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.ApiErrors;
import com.zalranor.detective.model.source.bean.MyPackageBean;
import com.zalranor.detective.model.source.response.UserPropResponse;
import com.zalranor.detective.module.game.product.mypackage.MyPackageActivity;
import com.zalranor.detective.view.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PropPackagefragment extends Packagefragment implements PropContract.PropView {
    private RecyclerView propRecyclerView;
    private PropAdapter propAdapter;
    private SmartRefreshLayout refreshLayout;
    private PropContract.PropPresenter presenter;
    /**
     * Zero-based page cursor. Refresh resets it to 0, load-more increments it before requesting,
     * and a failed load-more steps it back.
     */
    int page = 0;

    public static PropPackagefragment newInstance() {
        return new PropPackagefragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prop_package;
    }

    @Override
    protected void initViews(View view) {
        propRecyclerView = (RecyclerView) view.findViewById(R.id.rv_packages);
        // GridLayoutManager extends LinearLayoutManager, so the three-column grid can be held in
        // this variable type.
        LinearLayoutManager layoutManager = new GridLayoutManager(getHostContext(), 3);
        propRecyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The cursor moves before the request, so the new page is what the presenter is
                // asked for; onError undoes the step if that load fails.
                page++;
                presenter.loadProps(page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    protected void initData() {
        // The new instance is not stored here. The presenter used below is whatever setPresenter
        // has assigned by the time the first page, 0, is requested.
        new PropPresenterImpl(this);
        // The adapter starts with no data; rows arrive later through showProps or updatePackages.
        propAdapter = new PropAdapter(getContext(), null);
        propRecyclerView.setAdapter(propAdapter);
        propAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(BaseQuickAdapter ad, View ve, int position) {
                MyPackageBean bean = propAdapter.getItem(position);
                if (getActivity() != null && getActivity() instanceof MyPackageActivity) {
                    ((MyPackageActivity) getActivity()).onPackageItemClick(bean);
                }
            }
        });
        presenter.loadProps(page);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void updatePackages(ArrayList<MyPackageBean> packages) {
        // Skips the update before initData has built the adapter or once the fragment is no longer
        // added.
        if (propAdapter != null && isAdded()) {
            propAdapter.setNewData(packages);
        }
    }

    @Override
    public void showProps(UserPropResponse propResponse, int offset) {
        ArrayList<MyPackageBean> packages = new ArrayList<>();
        List<UserPropResponse.ItemsBean> items = propResponse.getItems();
        for (UserPropResponse.ItemsBean itemsBean:items){
            packages.add(new MyPackageBean(itemsBean,true));
        }
        // An empty page still falls through to the branch below. A refresh with no items clears
        // the list, and a load-more appends nothing, in both cases after the toast.
        if (items.size()==0){
            ToastUtils.showToast("暂无更多数据");
        }
        // Offset 0 means a first or refreshed page, so the rows are replaced. Any other offset,
        // for example 2 after two load-mores, appends to what is already shown.
        if (offset==0){
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
            propAdapter.setNewData(packages);
        }else {
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadMore();
            }
            propAdapter.addData(packages);
        }
    }

    @Override
    public void refreshData() {
        page = 0;
        // The presenter can still be null if a refresh comes before setPresenter has run; in that
        // case only the cursor is reset.
        if (presenter != null) {
            presenter.loadProps(page);
        }
    }

    @Override
    public void setPresenter(PropContract.PropPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ApiErrors.ApiError error) {
        ToastUtils.showToast(error.message);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
            // Only a failed load-more rolls the cursor back, so the next load-more asks for the
            // same page again. If page 2 fails, page returns to 1 and the retry increments it to 2
            // again. The guard keeps the cursor from going below 0.
            if (page > 0) {
                page--;
            }
        }
    }
}
