package com.zalranor.detective.module.game.product.mypackage.fragment.cosplay;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.event.CosplayStateUpdateEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.UpdateReadBackgroundBean;
import com.zalranor.detective.model.source.bean.UserCosplayBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UserCosplayListResponse;
import com.zalranor.detective.module.game.product.mypackage.fragment.PackageFragment;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists one cosplay category's owned items in a three-column grid with pull-to-refresh and paging.
 * Tapping an item opens a preview dialog whose buy action toggles wearing the item. A success
 * posts a CosplayStateUpdateEvent, which every registered instance receives. Only the instance
 * whose category matches updates the checked flags in place.
 */
public class Cosplayfragment extends PackageFragment implements CosplayContract.View2 {
    private RecyclerView recyclerView;
    private CosplayAdapter adapter;
    private CosplayContract.Presenter presenter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Read from the arguments in initData. It selects the category to load and filters incoming
     * events.
     */
    private int cateId = 0;
    /**
     * 0 before any load, set to 1 after a refresh succeeds, and raised by one after each load-more
     * succeeds.
     */
    private int page = 0;
    /**
     * A page shorter than this marks the end of the list.
     */
    private final int pageSize = 50;

    public Cosplayfragment() {
    }

    /**
     * The category is stored in the arguments and read back in initData with a default of 0.
     */
    public static Cosplayfragment newInstance(int cate) {

        Cosplayfragment fragment = new Cosplayfragment();
        Bundle args = new Bundle();
        args.putInt("cate", cate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_packages);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreCosplayList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshCosplayList();
            }
        });
        // Three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 3));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_package;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        presenter = new CosplayPresenter(this);
        // Registered here and unregistered in onDestroy, so state events reach this tab for as
        // long as it lives.
        EventBusUtils.register(this);
        // Must be read before refreshCosplayList below, which sends cateId to the presenter.
        cateId = getArguments().getInt("cate", 0);
        adapter = new CosplayAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The field is qualified with Cosplayfragment.this because the listener's own
                // adapter parameter hides it.
                UserCosplayListResponse.ItemResponse item = (UserCosplayListResponse.ItemResponse) Cosplayfragment.this.adapter.getItem(position);
                // The dialog is shown through the child fragment manager, so it is opened only
                // while the fragment is attached.
                if (isAdded())
                    showItemPreview(item);
            }
        });

        refreshCosplayList();
    }

    private void showItemPreview(UserCosplayListResponse.ItemResponse item) {
        String desc = item.getDescription();
        boolean isCostume = false;
        // Category 10 marks a costume. Its description gets an extra instruction line and the
        // costume flag becomes 1. Other categories keep the plain description and 0.
        if (item.getCate() == 10) {
            isCostume = true;
            desc += "\n请在个人互动房间→设置→背景图中使用";
        }
        PropDetailBean propDetailBean = new PropDetailBean(String.valueOf(item.getCos_id()), item.getName(), desc, item.getPreviewImage(), 0, isCostume ? 1 : 0, "cosplay", item.getCate(),false);
        // Only checked == 1 counts as in use. The dialog shows this state.
        propDetailBean.setChecked(item.getChecked() == 1);
        propDetailBean.setOperationType(3);
        PropPreviewDialog previewDialog = PropPreviewDialog.Companion.newInstance(propDetailBean);
        previewDialog.setPresenter(new PropPurchaseListener() {
            @Override
            public void onBuy(String propType, int cate, String propId, int quantity) {
                // The dialog's buy callback is used to wear or remove the item. Nothing happens
                // unless the item allows wearing.
                if (item.enableWear()) {
                    // Category 9 uses the read-background request. When the item is already
                    // checked, setup is set to 0. Otherwise the request is sent with the bean's
                    // default setup.
                    if (item.getCate() == 9) {
                        UpdateReadBackgroundBean requestBody = new UpdateReadBackgroundBean(item.getCos_id());
                        if (item.getChecked() == 1) {
                            requestBody.setSetup(0);
                            presenter.updateReadBackground(requestBody);
                        } else
                            presenter.updateReadBackground(requestBody);
                    } else {
                        // Other categories toggle: checked items are sent with select 0 and
                        // unchecked ones with select 1, always with the item's category and id.
                        UserCosplayBean userRequestBody = new UserCosplayBean();
                        userRequestBody.setCate(item.getCate());
                        if (item.getChecked() == 1)
                            //取消当前使用装饰
                            userRequestBody.setSelect(0);
                        else
                            //使用当前装饰
                            userRequestBody.setSelect(1);
                        userRequestBody.setCos_id(item.getCos_id());
                        submitCosplayUpdate(userRequestBody);
                    }
                }
            }

            @Override
            public void onPresent(String propType, int cate, String propId, int quantity) {
                // Gifting only shows a toast; no request is sent.
                ToastUtils.showToast("暂不支持赠送");
            }
        });
        previewDialog.show(getChildFragmentManager(), "PropPreviewDialog");
    }

    public void submitCosplayUpdate(UserCosplayBean requestBody) {
        presenter.useCosplay(requestBody);
    }


    @Override
    public void onCosplayUsed(BaseResponse response, int cate, int cosplayId, int select) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.update_decoration_success));
        // The event goes to every registered instance, this one included, so each category tab can
        // sync its checked flags.
        if (isAdded())
            EventBusUtils.post(new CosplayStateUpdateEvent(cate, cosplayId, select));
    }

    public void refreshCosplayList() {
        // Resets paging first, so a refresh always starts again from page 0.
        page = 0;
        // Calls made before the presenter exists or while detached are dropped, not queued.
        if (presenter != null && isAdded()) {
            presenter.loadCosplayList(cateId, page, pageSize);
        }
    }

    /**
     * Delivered on the main thread, because the handler changes adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CosplayStateUpdateEvent event) {
        LogHelper.logError(getTag() + "_________" + isAdded());

        if (event != null) {
            updateCosplayState(event.getCate(), event.getCosId(), event.getSelected());
        }
    }

    public void updateCosplayState(int cate, int cosId, int selected) {
        if (adapter != null) {
            // Events for other categories are ignored. Example: select cosId 7 with selected 1.
            // Item 7 becomes checked and every other checked item in the tab becomes 0. With
            // selected 0, every item in the tab is unchecked.
            if (this.cateId == cate) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    UserCosplayListResponse.ItemResponse item = (UserCosplayListResponse.ItemResponse) adapter.getData().get(i);
                    if (item.getCate() == cate) {
                        //如果没有选中则全部更新为非使用状态
                        if (selected == 0) {

                            if (item.getChecked() != 0) {
                                item.setChecked(0);
                                // Only items whose flag actually changes trigger a redraw.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (item.getChecked() != 0 && item.getCos_id() != cosId) {
                                item.setChecked(0);
                                adapter.notifyDataSetChanged();
                            } else if (item.getChecked() != 1 && item.getCos_id() == cosId) {
                                item.setChecked(1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    private void loadMoreCosplayList() {
        if (presenter != null && isAdded()) {

            // Sends the current page. After a refresh, page is 1, so the first load-more asks for
            // page 1 and sets page to 2 on success.
            presenter.reloadCosplayList(cateId, page, pageSize);
        }
    }

    @Override
    public void onCosplayListLoaded(UserCosplayListResponse response) {
        // Ends the pull indicator only when this load came from a pull. The first load in initData
        // does not show it.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // Page 0 is now shown, so the next load-more asks for page 1.
        page = 1;
        // Replaces the whole list through PackageCosplayDiff, which replaces any pages loaded
        // earlier.
        adapter.setNewDiffData(new PackageCosplayDiff(response.getItems()));
        updateLoadMoreState(response.getItems().size());
    }

    void updateLoadMoreState(int size) {
        // Example: 50 items means more may exist and loading more stays on. 12 items turns it off.
        if (size < pageSize) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }


    @Override
    public void onCosplayListReloaded(UserCosplayListResponse response) {
        if (refreshLayout.isLoading()) {
            // Ends the load-more indicator with no delay before the new items are appended.
            refreshLayout.finishLoadMore(0);
        }
        page += 1;
        // Appends to the current list, unlike a refresh, which replaces it.
        adapter.addData(response.getItems());
        updateLoadMoreState(response.getItems().size());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBusUtils.unregister(this);
    }

    @Override
    public void setPresenter(CosplayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiExp) {
        ToastUtils.showToast(apiExp.message);
        // Ends whichever indicator is running and marks it failed, so a failed request does not
        // leave a spinner running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(false);
        }
    }

}
