/*
 * Shows a three-column grid of shop items for one tab and handles buying and gifting them.
 * initData creates the presenter, which registers itself back through setPresenter, and then picks
 * a load path from the "type" argument: plain props followed by paged sale packs, ring props with
 * an optional banner header, or paged sale packs alone. Tapping a row opens a preview dialog whose
 * buy or present choice ends in a presenter purchase call. Gifting first makes a round trip
 * through a contact picker and onActivityResult. Results come back through the PropView callbacks,
 * which update the adapter, show a toast and ask detailView to reload.
 */
package com.zalranor.detective.module.game.product.prop.prop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.PropItemBean;
import com.zalranor.detective.model.source.bean.PropPurchaseBean;
import com.zalranor.detective.model.source.bean.UserSalepackBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PropBannerRes;
import com.zalranor.detective.model.source.response.PropListResponse;
import com.zalranor.detective.model.source.response.PropPurchaseResponse;
import com.zalranor.detective.model.source.response.RingPropItem;
import com.zalranor.detective.model.source.response.SalePackResponse;
import com.zalranor.detective.module.game.product.prop.PropActivity;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener;
import com.zalranor.detective.module.game.product.propdetail.PropDetailCallback;
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * desp:道具列表
 */

public class PropFragment extends BaseFragment implements PropContract.PropView {

    private RecyclerView recyclerView;

    /**
     * Tab selector read from the arguments in initData: 0 loads props, 2 loads ring props, and any
     * other value loads sale packs only. It is checked again when a dialog or a purchase result
     * needs ring-specific handling.
     */
    private int type;

    /**
     * Optional host callback for the title and for reloading after a purchase. Every use is
     * null-checked, so the title only appears if setDetailView ran before initData.
     */
    private PropDetailCallback detailView;
    /**
     * Filled by the PropPresenterImpl constructor through setPresenter, not assigned anywhere in
     * initData itself.
     */
    private PropContract.PropPresenter presenter;
    private MallPropAdapter adapter;
    /**
     * Index of the next sale pack page to request. loadPage resets it to 0, and showMoreProps
     * advances it after every page arrives.
     */
    private int page;
    /**
     * Page size sent with each sale pack request; a page shorter than this ends paging in
     * updateLoadMore.
     */
    private final int pageSize = 20;
    // sale pack category to page through; negative means no paging
    private int propType;
    /**
     * Stores the tab type in the arguments, where initData reads it back with getArguments, so the
     * fragment is meant to be created through this factory.
     */
    public static PropFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        PropFragment fragment = new PropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDetailView(PropDetailCallback detailView) {
        this.detailView = detailView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prop;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The constructor calls setPresenter(this), which fills the presenter field, so it must
        // run before any presenter call below.
        new PropPresenterImpl(this);
        adapter = new MallPropAdapter();
        type = getArguments().getInt("type", 0);
        // Props tab: propType 1 makes showProps chain a load of sale pack category 1 after the
        // prop list arrives, so the grid shows props first and then those packs.
        if (type == 0) {
            propType = 1;
            presenter.loadProps();

            if(detailView != null)
                detailView.setTitle(StringHelper.getResourceString(R.string.prop));
        } else if (type == 2) {
            // A negative propType stops showProps and the load-more listener from paging, so the
            // ring list is complete once shown.
            propType = -1;
            presenter.loadRingProps();
            if(detailView != null)
                detailView.setTitle(StringHelper.getResourceString(R.string.wedding_ring));
        } else {
            // Any other type skips the prop list and starts paging sale pack category 4 at once.
            propType = 4;
            loadPage();
            if(detailView != null)
                detailView.setTitle(StringHelper.getResourceString(R.string.prop_suit));
        }


        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Checks the click position against the adapter's item count before fetching the
                // bean for the dialog.
                if (PropFragment.this.adapter.getItemCount() > position) {
                    PropItemBean item = (PropItemBean) PropFragment.this.adapter.getItem(position);
                    showPurchaseDialog(item);
                }

            }
        });

    }

    /**
     * Id of the prop picked for gifting in onPresent, read back in onActivityResult when the
     * contact picker returns.
     */
    private String giftPropId = null;

    /**
     * Builds a PropPreviewDialog for one grid item and wires up its buy and present actions. Items
     * that lack the bean their type points to are ignored. Type 0 items get a prop or ring
     * preview, and every other type gets a sale pack preview.
     */
    public void showPurchaseDialog(PropItemBean item) {
        int itemType = item.getType();
        if (itemType == 0 && item.getPropItem() == null) return;
        if (itemType == 1 && item.getSalePackItem() == null) return;

        PropPurchaseListener listener = new PropPurchaseListener() {
            @Override
            public void onBuy(String tag, int op, String confirmName, int count) {
                // A "set" tag, the kind string used below for sale pack previews, buys the sale
                // pack. Any other tag buys the prop with target "0", which the presenter reads as
                // a purchase for the current user.
                if (tag.equals("set")) {
                    if (item.getSalePackItem() != null) {
                        purchaseSalePack(item.getSalePackItem());
                    } else ToastUtils.showToast(StringHelper.getResourceString(R.string.get_gift_fail));
                } else if (item.getPropItem() != null) {
                    purchaseProp(item.getPropItem().getId(), "0");
                }
            }

            @Override
            public void onPresent(String tag, int count, String confirmName, int giftCount) {
                // Gifting takes two steps: remember the prop id, then open the contact list with
                // request code 118. onActivityResult finishes the purchase with the chosen user.
                if (item.getPropItem() != null) {
                    giftPropId = item.getPropItem().getId();
                    startActivityForResult(ContactListActivity.newIntent(getActivity(), PropActivity.class.getName(), item.getPropItem().getImage(), item.getPropItem().getDescription()), 118);
                }
            }
        };

        PropPreviewDialog dialog;
        if (itemType == 0) {
            if (item.getPropItem() == null) {
                CrashReport.postCatchedException(new NullPointerException("getPropItem = null"));
            }

            AnalyticsTracker.trackBuyPropsClick("0", item.getPropItem().getId(),
                    UserPreferences.getInstance().getLevel(), item.getPropItem().getCost());
            // Ring previews are used only on the ring tab and only for RingPropItem beans. They
            // pass the svga field as the media and use kind "ring". A ring counts as owned when
            // its count is above zero, so cnt 1 shows as owned and cnt 0 does not.
            if (type == 2 && item.getPropItem() instanceof RingPropItem) {
                RingPropItem ringPropItem = (RingPropItem) item.getPropItem();
                PropDetailBean bean = new PropDetailBean(ringPropItem.getId(),
                        ringPropItem.getName(),
                        ringPropItem.getDescription(),
                        ringPropItem.getSvga(),
                        ringPropItem.getCost(),
                        ringPropItem.getBuy_limit(),
                        "ring",
                        0,
                        false
                );

                bean.setOwned(ringPropItem.getCnt() > 0);
                dialog = PropPreviewDialog.Companion.newInstance(bean);

            } else {
                // Plain props pass their image, cost and buy limit with kind "prop" and a final
                // flag of true, unlike the ring and sale pack previews.
                PropListResponse.ItemsBean propItem = item.getPropItem();
                dialog = PropPreviewDialog.Companion.newInstance(new PropDetailBean(propItem.getId(),
                        propItem.getName(),
                        propItem.getDescription(),
                        propItem.getImage(),
                        propItem.getCost(),
                        propItem.getBuy_limit(),
                        "prop",
                        0,
                        true));
            }

        } else {
            // Sale packs pass their price as the cost, a buy limit of 0 and kind "set". The
            // original price is added separately after construction.
            SalePackResponse.ItemResponse itemResponse = item.getSalePackItem();

            AnalyticsTracker.trackPackDetailVisit(String.valueOf(itemResponse.getId()), itemResponse.getName(), "3", UserPreferences.getInstance().getLevel());
            PropDetailBean bean = new PropDetailBean(itemResponse.getId() + "", itemResponse.getName(),
                    itemResponse.getBrief(),
                    itemResponse.getImage(),
                    itemResponse.getPrice(),
                    0,
                    "set",
                    0,
                    false);
            bean.setOriginalPrice(itemResponse.getOri_price());

            dialog = PropPreviewDialog.Companion.newInstance(bean);
        }

        // The listener is attached before show, and the dialog is hosted by the child fragment
        // manager under a fixed tag.
        dialog.setPresenter(listener);
        dialog.show(getChildFragmentManager(), "purchaseDialog");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gift flow's request code is handled here, and a non-OK result from the picker
        // does nothing.
        if (requestCode == 118) {
            if (resultCode == Activity.RESULT_OK) {
                // Needs both returned data and a remembered prop id. The picked user's id comes
                // from the "user_id" extra and becomes give_to_uid, so any id other than "0" is
                // reported as a gift in onPurchaseSuccess.
                if (data != null && !TextUtils.isEmpty(giftPropId)) {
                    String targetId = data.getStringExtra("user_id");
                    if (TextUtils.isEmpty(targetId)) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.no_find_gifted_player));
                    } else {
                        purchaseProp(giftPropId, targetId);
                    }
                } else {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.no_find_giving_player_or_gift));
                }
            }
        }
    }


    @Override
    public void onBuySuccess(BaseResponse baseResponse) {
        // Success callback for sale pack purchases only; prop purchases report through
        // onPurchaseSuccess instead.
        ToastUtils.showToast(getString(R.string.buy_success));
        if(detailView != null){
            detailView.onReload();
        }
    }

    /**
     * Logs the pack purchase, then sends only the pack id, converted to a string, to the
     * presenter.
     */
    private void purchaseSalePack(SalePackResponse.ItemResponse itemResponse) {
        AnalyticsTracker.trackBuyPackClick(String.valueOf(itemResponse.getId()),
                itemResponse.getName(), "3",
                UserPreferences.getInstance().getLevel(), itemResponse.getPrice());
        UserSalepackBean salepackBean = new UserSalepackBean();
        salepackBean.setPack_id(String.valueOf(itemResponse.getId()));
        presenter.purchaseSalePack(salepackBean);
    }

    /**
     * targetId "0" buys for the current user, and any other value gifts to that user id. The
     * presenter compares the value with "0" to decide selfPurchase.
     */
    private void purchaseProp(String id, String targetId) {
        PropPurchaseBean bean = new PropPurchaseBean();
        bean.setProp_id(id);
        bean.setGive_to_uid(targetId);
        presenter.purchaseProp(bean);
    }

    @Override
    public void setPresenter(PropContract.PropPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException) {
        // Errors show a toast only while this fragment carries the user-visible hint, so tabs that
        // are not showing stay quiet.
        if (getUserVisibleHint())
            ToastUtils.showToast(apiException.message);
    }


    /**
     * Grid adapter for the mixed list of props and sale packs. Its colours are resolved once from
     * the application context when it is constructed.
     */
    private static class MallPropAdapter extends BaseQuickAdapter<PropItemBean, BaseViewHolder> {
        int highlightColor;
        int normalColor;

        public MallPropAdapter() {
            super(R.layout.item_mall_prop2);
            highlightColor = App.getAppContext().getResources().getColor(R.color.yellow_v4);
            normalColor = App.getAppContext().getResources().getColor(R.color.common_bg_color);
        }

        @Override
        protected void convert(BaseViewHolder helper, PropItemBean item) {
            convertItem(helper, item);
        }

        /**
         * Reads fields from whichever bean the item's type selects. Buy limit is only read from
         * props, so sale packs always get the priced layout. Both branches below set every view
         * they touch because rows are recycled and would otherwise keep the previous item's state.
         */
        protected void convertItem(BaseViewHolder helper, PropItemBean item) {
            if (item == null) return;
            String name = "", buyText = "", propImage = "";
            String discount = "";
            int buyLimit = 0, isVipFree = 0;

            if (item.getType() == 0 && item.getPropItem() != null) {
                isVipFree = item.getPropItem().getVip_free();
                name = item.getPropItem().getName();
                buyText = String.valueOf(item.getPropItem().getCost());
                propImage = item.getPropItem().getImage();
                discount = item.getPropItem().getDiscount();
                buyLimit = item.getPropItem().getBuy_limit();

            } else if (item.getType() == 1 && item.getSalePackItem() != null) {
                name = item.getSalePackItem().getName();
                buyText = String.valueOf(item.getSalePackItem().getPrice());
                propImage = item.getSalePackItem().getImage();
                discount = item.getSalePackItem().getDiscount();
                isVipFree = item.getSalePackItem().getVip_free();

            }
            // A buy limit of 1 hides the diamond and price (setGone with false) and shows the
            // reward text in the highlight colour with no background. Any other value shows the
            // price and a yellow buy button.
            if (buyLimit == 1) {
                helper.setGone(R.id.ivPriceDiamond, false)
                        .setGone(R.id.tvPriceNumber, false)
                        .setGone(R.id.tv_action, true)
                        .setBackgroundRes(R.id.tv_action, 0)
                        .setTextColor(R.id.tv_action, highlightColor)
                        .setText(R.id.tv_action, StringHelper.getResourceString(R.string.activity_reward));

            } else {
                helper.setGone(R.id.ivPriceDiamond, true)
                        .setText(R.id.tvPriceNumber, buyText)
                        .setGone(R.id.tvPriceNumber, true).setGone(R.id.tv_action, true)
                        .setTextColor(R.id.tv_action, normalColor)
                        .setText(R.id.tv_action, StringHelper.getResourceString(R.string.buy))
                        .setBackgroundRes(R.id.tv_action, R.drawable.bg_radius_10_solid_yellow);
            }
            helper.setText(R.id.tvPropName, name);
            ImageLoader.loadUrl((ImageView) helper.getView(R.id.ivPropImage), propImage);
            // The VIP badge shows only for a vip_free value of exactly 1; setVisible keeps the
            // badge's space when it is hidden.
            helper.setVisible(R.id.ivFreeVip, isVipFree == 1);
            // An empty or null discount hides the label; otherwise the discount text is shown with
            // a fixed suffix appended.
            if (TextUtils.isEmpty(discount)) {
                helper.setVisible(R.id.tvPropDiscount, false);
            } else {
                helper.setVisible(R.id.tvPropDiscount, true);
                helper.setText(R.id.tvPropDiscount, discount + "折");
            }
        }
    }


    /**
     * Keeps at most one header. A null banner removes any existing header, and a non-null banner
     * adds one only when none exists, so the ring reload after each purchase does not stack
     * headers.
     */
    @Override
    public void showBanner(@Nullable PropBannerRes bannerRes) {
        if (bannerRes == null) {
            if (adapter.getHeaderLayoutCount() != 0) {
                adapter.removeAllHeaderView();
            }
        } else {
            if (adapter.getHeaderLayoutCount() == 0) {
                View headerView = LayoutInflater.from(getHostContext()).inflate(R.layout.head_prop_guide, null);
                headerView.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        new DeepLinkHandler().handleUri(bannerRes.getUri(), getHostContext());
                    }
                });

                // Banner corners are rounded by 5dp, converted to pixels for the host context.
                ImageLoader.loadUrlWithRadius((ImageView) headerView.findViewById(R.id.ivBanner), bannerRes.getImage(), DisplayUtils.dp2px(getHostContext(), 5.0F));
                adapter.addHeaderView(headerView);
            }
        }

    }

    /**
     * Replaces all rows with the first list (props or rings). Then it either starts sale pack
     * paging from page 0, whose rows are appended after these, or ends load-more when propType is
     * negative.
     */
    @Override
    public void showProps(List<PropItemBean> salePackResponse) {
        adapter.setNewData(salePackResponse);
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getContext()));
        if(this.propType >=0 ) {
            loadPage();
        } else {
            adapter.loadMoreEnd();
        }

    }

    /**
     * Restarts paging at page 0 and does nothing for a negative propType.
     */
    private void loadPage() {
        if(this.propType >=0) {
            page  = 0;
            presenter.loadSalePacks(propType, page, pageSize);
        }
    }

    /**
     * Receives every sale pack page, including the first, and appends it. page is advanced first,
     * so it names the next page to fetch: after page 0 arrives it becomes 1.
     */
    @Override
    public void showMoreProps(List<PropItemBean> salePackResponse) {
        page ++;
        if(salePackResponse.isEmpty()) {
            adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getHostContext()));
        }
        adapter.addData(salePackResponse);
        updateLoadMore(salePackResponse.size());
    }

    /**
     * With pageSize 20, a 20-item page marks loading complete and re-registers the load-more
     * listener, which requests the current value of page. A 7-item or empty page ends load-more,
     * so no further request fires.
     */
    private void updateLoadMore(int size) {
        if(size < pageSize) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Checks propType again so a tab with a negative propType never requests sale
                    // packs.
                    if(propType >=0) {
                        presenter.loadSalePacks(propType, page, pageSize);
                    }
                }
            }, recyclerView);
        }
    }

    @Override
    public void onPurchaseSuccess(PropPurchaseResponse purchaseResponse, boolean selfPurchase) {
        // On the ring tab, ring props are reloaded so the owned counts refresh. That reload goes
        // through showProps and replaces every row.
        if (type == 2) {
            presenter.loadRingProps();
        }

        // Own purchases show the server's message as a toast, while gifts show a fixed success
        // text.
        if (selfPurchase)
            ToastUtils.showToast(purchaseResponse.getMsg());
        else
            ToastUtils.showToast(StringHelper.getResourceString(R.string.presented_successful));

        if(this.detailView != null)
            detailView.onReload();
    }

    /**
     * Horizontal adapter for the products inside a sale pack. It keeps a Context to build the
     * count label from a string resource.
     */
    public static class PropListAdapter extends BaseQuickAdapter<SalePackResponse.ItemResponse.ProductsBean, BaseViewHolder> {
        private Context context;

        public PropListAdapter(Context context, List<SalePackResponse.ItemResponse.ProductsBean> data) {
            super(R.layout.item_prop_horizontal, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, SalePackResponse.ItemResponse.ProductsBean item) {
            convertProduct(helper, item);
        }

        protected void convertProduct(BaseViewHolder helper, SalePackResponse.ItemResponse.ProductsBean item) {
            ImageLoader.loadAuto((ImageView) helper.getView(R.id.siv_prop), item.getImage());
            // The count label appears only for more than one unit. For example, cnt 3 fills the
            // prop_count format with 3, while cnt 1 or less hides the label.
            if (item.getCnt() > 1) {
                helper.setVisible(R.id.tv_prop_count, true);
                helper.setText(R.id.tv_prop_count, String.format(context.getResources().getString(R.string.prop_count), item.getCnt()));
            } else {
                helper.setVisible(R.id.tv_prop_count, false);
            }
        }
    }
}
