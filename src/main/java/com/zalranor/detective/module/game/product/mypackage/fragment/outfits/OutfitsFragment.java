/*
 * Lists decoration items, grouped into collections, in a paged pull-to-refresh list and lets the
 * user preview each one and put it on or take it off. The fragment drives an OutfitsContract
 * presenter: refresh and loadMore ask it for pages, and the view methods showCosplayPackages,
 * showCosplayPackagesExtra and onError2 fill the adapter and close the refresh indicators.
 * Equipping goes through the presenter. On success, showCosplayUpdate posts a
 * CosplayStateUpdateEvent on the event bus, which this fragment also receives in onEvent to tick
 * the chosen item and untick the others of its category. The page counter is shared between the
 * load calls and these callbacks.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment.outfits;

import android.view.View;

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
import com.zalranor.detective.model.source.response.CosplayCollectionItem;
import com.zalranor.detective.model.source.response.CosplayPackageCollectionRes;
import com.zalranor.detective.module.game.product.mypackage.fragment.PackageFragment;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener;
import com.zalranor.detective.module.game.product.propcollection.CosplayCollectionAdapter;
import com.zalranor.detective.module.game.product.propcollection.PropCollectionAdapter;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *@des 装饰和语聊背景界面
 */
public class OutfitsFragment extends PackageFragment implements OutfitsContract.View2 {

    private RecyclerView recyclerView;
    private PropCollectionAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private OutfitsContract.Presenter presenter;
    /**
     * Next page to request: refresh resets it to 0, the first-page callback sets it to 1 and each
     * extra page adds one, so loadMore asks for the page after the last one shown.
     */
    int page = 0;
    /**
     * Items per request; a reply shorter than this marks the end of the list in
     * updateLoadMoreState.
     */
    int pageSize = 20;

    public OutfitsFragment() {
    }

    public static OutfitsFragment newInstance() {
        return new OutfitsFragment();
    }

    /**
     * Restarts paging from page 0; the reply arrives in showCosplayPackages, which replaces the
     * whole list.
     */
    public void refresh() {
        page = 0;
        presenter.loadCosplayPackages(page, pageSize);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_outfits_package;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rvOutfits);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 0);
        refreshLayout
                .setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                        loadMore();
                    }

                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        refresh();
                    }
                });
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The new presenter is not stored here; the presenter field is set only when onSuccess2 is
        // called, and the refresh at the end of this method relies on it.
        new OutfitsPresenter(this);
        // Registered here and unregistered in onDestroy, so onEvent receives selection changes
        // posted while the fragment exists, including its own.
        EventBusUtils.register(this);
        adapter = new PropCollectionAdapter(new ArrayList(), 1, false);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnCosplayClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {


                // The listener receives the inner per-collection adapter, so only clicks from a
                // CosplayCollectionAdapter with an in-range position are handled.
                if (adapter instanceof CosplayCollectionAdapter && position < adapter.getItemCount()) {
                    CosplayCollectionItem item = (CosplayCollectionItem) adapter.getItem(position);
                    int actionType = 0;

                    String desc;
                    // Category 10 items get action type 1 and a usage hint appended to the
                    // description that points to the personal room's background setting.
                    if (item.getCate() == 10) {
                        actionType = 1;
                        desc = item.getCos_info().getDescription() + "\n" + "请在个人互动房间→设置→背景图中使用";
                    } else {
                        desc = item.getCos_info().getDescription();
                    }
                    PropDetailBean detailBean = new PropDetailBean(item.getCos_info().getId(), item.getCos_info().getName(),
                            desc,
                            item.getCos_info().getPreviewImage(), 0, actionType, "cosplay", item.getCate(),false);
                    detailBean.setChecked(item.getChecked() == 1);
                    // Whatever action type was passed to the constructor, the dialog ends up with
                    // 3 when the item is owned (has_got above zero) and 6 otherwise.
                    if(item.getHas_got()>0){
                        detailBean.setActionType(3);
                    }else{
                        detailBean.setActionType(6);
                    }
                    detailBean.setOwnedCount(item.getHas_got());
                    PropPreviewDialog dialog = PropPreviewDialog.Companion.newInstance(detailBean);
                    dialog.show(getChildFragmentManager(), "PropPreviewDialog");
                    dialog.setPresenter(new PropPurchaseListener() {
                        @Override
                        public void onBuy(String propId, int price, String cate, int count) {
                            // Confirming a category 10 item does nothing. Category 9 goes to the
                            // reading-background call, and every other category goes to the
                            // cosplay call.
                            if(item.getCate()!=10) {
                                if (item.getCate() == 9) {
                                    // The id is parsed as an integer, so a non-numeric id throws
                                    // NumberFormatException here. An already checked item is sent
                                    // with setup 0; otherwise setup keeps the bean's default.
                                    UpdateReadBackgroundBean updateBgBean = new UpdateReadBackgroundBean(Integer.parseInt(item.getCos_info().getId()));
                                    if (item.getChecked() == 1) {
                                        updateBgBean.setSetup(0);
                                        presenter.updateReadBackground(updateBgBean);
                                    } else {
                                        presenter.updateReadBackground(updateBgBean);
                                    }
                                } else {
                                    UserCosplayBean userCosplayBean = new UserCosplayBean();
                                    userCosplayBean.setCate(item.getCate());
                                    // Toggles the item: a checked item is sent with select 0 to
                                    // take it off, and an unchecked one with select 1 to put it
                                    // on.
                                    if (item.getChecked() == 1) {
                                        userCosplayBean.setSelect(0);
                                    } else {
                                        userCosplayBean.setSelect(1);
                                    }
                                    userCosplayBean.setCos_id(Integer.parseInt(item.getCos_info().getId()));
                                    applyCosplay(userCosplayBean);
                                }
                            }

                        }

                        @Override
                        public void onPresent(String propId, int price, String cate, int count) {
                            ToastUtils.showToast("暂不支持赠送");
                        }
                    });
                }
            }
        });
        refresh();
    }

    public void applyCosplay(UserCosplayBean userCosplayBean) {
        presenter.updateUserCosplay(userCosplayBean);
    }

    /**
     * Guarded so that a load-more gesture before onSuccess2 or after detaching sends no request;
     * the reply arrives in showCosplayPackagesExtra.
     */
    private void loadMore() {
        if (presenter != null && isAdded()) {
            presenter.loadCosplayPackagesExtra(page, pageSize);
        }
    }

    @Override
    public void showCosplayPackages(CosplayPackageCollectionRes res) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // Page 0 has just been shown, so the next load-more asks for page 1.
        page = 1;
        adapter.setNewData(res.getItems());
        updateLoadMoreState(res.getItems().size());
        // The empty view is added only once, the first time an empty first page arrives.
        if (res.getItems().isEmpty() && adapter.getEmptyViewCount() == 0) {
            adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getHostContext()));
        }
    }

    /**
     * With pageSize 20, a reply of 20 items keeps load-more enabled, while 13 or 0 items turn it
     * off.
     */
    void updateLoadMoreState(int itemSize) {
        if (itemSize < pageSize) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);

        }
    }

    @Override
    public void onSuccess2(OutfitsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 throwable) {
        // Both indicators are closed with a failure flag, so whichever gesture started the failed
        // request ends.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(false);
        }
        ToastUtils.showToast(throwable.message);
    }

    @Override
    public void showCosplayPackagesExtra(CosplayPackageCollectionRes cosplayPackageCollectionRes) {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        page = page + 1;
        adapter.addData(cosplayPackageCollectionRes.getItems());
        updateLoadMoreState(cosplayPackageCollectionRes.getItems().size());
    }

    /**
     * Walks every item of every collection and applies the new selection within category cate.
     * Select 0 unchecks every item of that category; any other value checks the item whose id
     * equals cos_id and unchecks the rest. For example, cate 2, cos_id 15, select 1 sets item "15"
     * to 1 and any other checked category-2 item to 0, leaving other categories untouched.
     */
    public void updateSelection(int cate, int cos_id, int select) {
        if (adapter != null) {
            // Item ids are held as text, so the number is compared as its decimal string.
            String id = String.valueOf(cos_id);
            for (int i = 0; i < adapter.getData().size(); i++) {
                for (int j = 0; j < adapter.getData().get(i).getCos_items().size(); j++) {
                    CosplayCollectionItem item = adapter.getData().get(i).getCos_items().get(j);
                    if (item.getCate() == cate) {
                        if (select == 0) {
                            if (item.getChecked() != 0) {
                                item.setChecked(0);
                                // Redraws the whole outer list on each change; nothing is redrawn
                                // when no checked state changes.
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            if (item.getChecked() != 0 && !item.getCos_info().getId().equals(id)) {
                                item.setChecked(0);
                                adapter.notifyDataSetChanged();
                            } else if (item.getChecked() != 1 && item.getCos_info().getId().equals(id)) {
                                item.setChecked(1);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CosplayStateUpdateEvent event) {
        if (event != null) {
            updateSelection(event.getCate(), event.getCosId(), event.getSelected());
        }
    }

    @Override
    public void showCosplayUpdate(BaseResponse response, int cate, int cos_id, int select) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.update_decoration_success));
        // Posts only while attached; the event reaches every registered subscriber, this fragment
        // included, which updates its ticks in onEvent.
        if (isAdded()) {
            EventBusUtils.post(new CosplayStateUpdateEvent(cate, cos_id, select));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
