/*
 * Lists the user's props or rings, chosen by the type argument, in a three-column grid with
 * pull-to-refresh and paging, and lets the user use them. Tapping a lucky box asks the presenter
 * for the box contents and shows them in a reward dialog. Other taps open a preview dialog whose
 * confirm button either follows a deep link or applies the prop in a batch. The callbacks
 * showProps, showApplyResult and showLuckyBoxDetail update the grid: a used prop's count changes
 * in place or its row is removed, while opening a box reloads from page 0.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment.prop;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ApplyPropBean;
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse;
import com.zalranor.detective.model.source.response.PropApplyExtraInfo;
import com.zalranor.detective.model.source.response.PropApplyResponse;
import com.zalranor.detective.model.source.response.UserPropResponse;
import com.zalranor.detective.model.source.response.UserRingItem;
import com.zalranor.detective.module.game.product.lucky.luckybox.RewardItemsAdapter;
import com.zalranor.detective.module.game.product.mypackage.fragment.PackageFragment;
import com.zalranor.detective.module.game.product.mypackage.fragment.PropAdapter;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.api.model.main.OnlineStateCode;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class PropPackagefragment extends PackageFragment implements PropPackageContract.PropPackageView {

    private PropAdapter adapter;
    private RecyclerView recyclerView;
    private PropPackageContract.PropPackagePresenter presenter;

    /**
     * Type used when the fragment has no type argument; type 1 makes the presenter load rings
     * instead of props.
     */
    private final int initType = 0;
    private int type = initType;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set when a category 3 prop opens its deep link, so that reload then refreshes the list on
     * the way back.
     */
    private boolean hasPendingRefresh = false;

    public PropPackagefragment() {
    }


    /**
     * The type travels in the arguments bundle, so it is still there when the fragment manager
     * re-creates the fragment.
     */
    public static PropPackagefragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        PropPackagefragment fragment = new PropPackagefragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prop_package;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_packages);
        recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 3));

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout
                .setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                        // Asks for the page held in the page field, which showProps has already
                        // moved past the last page shown.
                        presenter.loadProps(type, page);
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
        // The constructor calls onSuccess2, so the presenter field is set before loadProps below
        // uses it.
        new PropPackagePresenterImpl(this);
        Bundle bundle = getArguments();
        // Instances made by newInstance carry the type; 0 is used when the key is absent.
        type = bundle.getInt("type", initType);
        adapter = new PropAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                UserPropResponse.ItemsBean itemsBean = (UserPropResponse.ItemsBean) adapter.getItem(position);
                // Items with a positive chest id are lucky boxes and show the box contents instead
                // of the preview.
                if (itemsBean.getChest_id() > 0) {
                    presenter.openLuckyBox(itemsBean);
                } else {
                    showPreviewDialog(itemsBean);
                }
            }
        });
        presenter.loadProps(type, page);
    }

    private void showPreviewDialog(UserPropResponse.ItemsBean itemsBean) {
        PropDetailBean propDetailBean = null;
        // Ring items preview their svga under type "ring" with the ring prop id; other props use
        // their image and id under type "prop".
        if (itemsBean instanceof UserRingItem) {
            propDetailBean = new PropDetailBean(((UserRingItem) itemsBean).getRingPropId(), itemsBean.getName(), itemsBean.getDescription(),
                    itemsBean.getSvga(),
                    0, 0, "ring", 0, false);
        } else {
            // Action type 1 marks props that cannot be batch-used, or category 3 props without a
            // link; setActionType(3) below then replaces it for every item.
            int actionType = (itemsBean.getUse_batch_limit() == 0 || (itemsBean.getCate() == 3 && TextUtils.isEmpty(itemsBean.getUri())))
                    ? 1 : 0;
            propDetailBean = new PropDetailBean(itemsBean.getId(), itemsBean.getName(), itemsBean.getDescription(),
                    itemsBean.getImage(), 0, actionType, "prop", 0, false);
        }
        propDetailBean.setActionType(3);
        // Owned count shown in the dialog: limit 0 gives 0 and -1 gives the full count. A limit
        // above 1 caps the count, so count 7 with limit 5 gives 5. Any other limit, such as 1,
        // gives 1.
        if (itemsBean.getUse_batch_limit() == 0) {
            propDetailBean.setOwnedCount(0);
        } else if (itemsBean.getUse_batch_limit() == -1) {
            propDetailBean.setOwnedCount(itemsBean.getCount());
        } else {
            if (itemsBean.getUse_batch_limit() > 1) {
                propDetailBean.setOwnedCount(Math.min(itemsBean.getCount(), itemsBean.getUse_batch_limit()));
            } else {
                propDetailBean.setOwnedCount(1);
            }
        }

        PropPreviewDialog dialog = PropPreviewDialog.Companion.newInstance(propDetailBean);
        UserPropResponse.ItemsBean finalItemsBean = itemsBean;
        dialog.setPresenter(new PropPurchaseListener() {
            @Override
            public void onBuy(String propId, int price, String cate, int count) {
                // The dialog hands the item's type ("ring" or "prop") first.
                if ("ring".equals(propId)) {
                    new DeepLinkHandler().handleUri(finalItemsBean.getUri(), getActivity());
                } else if (finalItemsBean.getCate() == 3) {
                    if (!TextUtils.isEmpty(finalItemsBean.getUri())) {
                        hasPendingRefresh = true;
                        new DeepLinkHandler().handleUri(finalItemsBean.getUri(), getHostContext());
                    }
                } else if (finalItemsBean.getUse_batch_limit() == 0) {
                    //无配置无法批量使用
                } else {
                    ApplyPropBean applyPropBean = new ApplyPropBean(finalItemsBean.getId());
                    //批量使用
                    applyPropBean.setCnt(count);
                    presenter.applyProp(applyPropBean, false);
                }
            }

            @Override
            public void onPresent(String propId, int price, String cate, int count) {

            }
        });
        dialog.show(getChildFragmentManager(), "propPreviewDialog");
    }

    @Override
    public void reload() {
        super.reload();
        // Refreshes only after a deep link has been followed from the preview, and only with a
        // presenter while attached.
        if (hasPendingRefresh && presenter != null && isAdded()) {
            refresh();
        }
    }

    @Override
    public void onSuccess2(PropPackageContract.PropPackagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showApplyResult(PropApplyResponse propApplyResponse, boolean openChest) {
        ToastUtils.showLongToast(propApplyResponse.getMsg());
        if (propApplyResponse.getExtra() != null) {
            handleExtraInfo(propApplyResponse.getExtra());
        }
        // For a normal use, only the matching row changes. It is found by an id equal to the
        // reply's user_prop_id, then removed when the remaining count is 0, or otherwise given the
        // new count and expiry. The loop stops at the first match. After a lucky box is used, the
        // list is reloaded from page 0.
        if (!openChest) {
            List<UserPropResponse.ItemsBean> data = adapter.getData();
            int len = data.size();
            boolean found = false;
            for (int i = 0; i < len && !found; i++) {
                UserPropResponse.ItemsBean itemsBean = data.get(i);
                if (itemsBean.getId().equals(propApplyResponse.getProp().getUser_prop_id())) {
                    found = true;
                    if (propApplyResponse.getProp().getCnt() == 0) {
                        //删除
                        adapter.remove(i);
                    } else {
                        String expire_time = propApplyResponse.getProp().getExpire_description();
                        itemsBean.setExpire_description(expire_time);
                        itemsBean.setCount(propApplyResponse.getProp().getCnt());
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        } else {
            refresh();
        }
    }

    private void handleExtraInfo(PropApplyExtraInfo extra) {
        // The expiry is multiplied by 1000 as a long, so 3600 becomes 3600000. A positive value
        // publishes the online state, and the value is stored in every case, 0 included.
        long time = extra.getInvisible_expired() * 1000L;
        if (time > 0) {
            NimClientUtils.publishOnlineState(null, OnlineStateCode.Online);
        }
        UserPreferences.getInstance().setInvisibleExpired(time);
    }

    /**
     * Asks how many to use: the left button applies the whole count at once and the right button
     * applies one. Both report back as a non-box use, so the row is updated rather than the list
     * reloaded.
     */
    private void confirmUse(UserPropResponse.ItemsBean itemsBean) {
        DialogUtils2.showTwoTextDialog(getHostContext(), String.format(StringHelper.getResourceString(R.string.Use_aa), itemsBean.getCount(), itemsBean.getName()), StringHelper.getResourceString(R.string.Use_Total),
                getString(R.string.Use_a), new DialogButtonListener() {
                    @Override
                    public boolean onLeftClick(Dialog dialog, View v) {
//                        批量
                        ApplyPropBean applyPropBean = new ApplyPropBean(itemsBean.getId());
                        applyPropBean.setCnt(itemsBean.getCount());
                        presenter.applyProp(applyPropBean, false);
                        return false;
                    }

                    @Override
                    public boolean onRightClick(Dialog dialog, View v) {
                        //                       单个使用
                        presenter.applyProp(new ApplyPropBean(itemsBean.getId()), false);
                        return false;
                    }
                });
    }

    @Override
    public void showLuckyBoxDetail(LuckyBoxDetailResponse detailResponse, UserPropResponse.ItemsBean itemsBean) {
        // Builds the dialog only while attached, since it needs the context and the reply may
        // arrive after detaching.
        if (isAdded()) {
            Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_lucky_box_reward_items_in_package, getContext());
            RecyclerView itemsRecycler = dialog.findViewById(R.id.rv_reward_items);
            TextView titleTxt = dialog.findViewById(R.id.tv_dialog_title);
            // Falls back to the item name when the box detail has no title.
            titleTxt.setText(TextUtils.isEmpty(detailResponse.getTitle()) ? itemsBean.getName() : detailResponse.getTitle());
            itemsRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
            itemsRecycler.setAdapter(new RewardItemsAdapter(detailResponse.getItems(), R.layout.item_gold_reward));
            dialog.findViewById(R.id.iv_close).setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView tvTips = dialog.findViewById(R.id.tv_tips);
            tvTips.setText(itemsBean.getDescription());
            dialog.findViewById(R.id.tv_v).setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    // With more than one box, the user chooses between using all or one. A single
                    // box is applied as a lucky box, so the list is reloaded after the result.
                    if (itemsBean.getCount() > 1) {
                        confirmUse(itemsBean);
                    } else {
                        presenter.applyProp(new ApplyPropBean(itemsBean.getId()), true);
                    }
                    dialog.dismiss();
                }
            });


        }
    }

    @Override
    public void showProps(UserPropResponse propResponses, int page, int pageSize) {
        // The empty view is installed only once, on the first reply.
        if (adapter.getEmptyViewCount() == 0) {
            adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getHostContext()));
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        List<UserPropResponse.ItemsBean> newItems = propResponses.getItems();
        // The presenter sends 50 as pageSize, so a reply of 50 items keeps load-more enabled and a
        // reply of 12 items ends it.
        if (newItems.size() < pageSize) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);

        }
        // An empty later page leaves the list and the page counter unchanged, while an empty page 0
        // still clears the list below; the toast shows only while the fragment is attached and
        // visible.
        if (newItems.size() == 0) {
            if (isAdded() && getUserVisibleHint()) {
                ToastUtils.showToast(StringHelper.getResourceString(R.string.no_more_data));
            }
            if (page != 0) {
                return;
            }
        }
        // The parameter page is the requested page, and this.page is the next one to ask for. Page
        // 0 replaces the list through a diff and sets the next page to 1; later pages are appended
        // and advance it by one. For example, 50 items on page 0 and then 12 on page 1 leave
        // this.page at 2.
        if (page == 0) {
            this.page = 1;
            adapter.setNewDiffData(new PackagePropDiff(newItems));
        } else {
            this.page = this.page + 1;
            adapter.addData(newItems);
        }
    }

    /**
     * Requests page 0 only with a presenter and while attached; showProps then replaces the whole
     * list.
     */
    public void refresh() {
        page = 0;
        if (presenter != null && isAdded()) {
            presenter.loadProps(type, page);
        }
    }

    /**
     * Next page to request, read by load-more and set by showProps and refresh.
     */
    int page = 0;

    /**
     * Shows the error and closes whichever indicator is running, so the refresh or load-more
     * gesture ends.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 throwable) {
        ToastUtils.showToast(throwable.message);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
    }

}
