/*
 * Shows cosplay items in a three-column grid and lets the user buy them or give them to another
 * player. Items come either from a list passed in the arguments or, when no list is given, from a
 * request the presenter makes for one cate. Tapping an item opens a preview dialog. Its buy
 * callback routes to one of three presenter purchases by cate. Its present callback saves the item
 * and duration, then opens a contact picker whose result completes the gift. Each purchase result
 * shows a toast and reloads the list and the host detail view.
 */
package com.zalranor.detective.module.game.product.prop.cosplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.PurchaseCosplayBean;
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean;
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CosProductResponse;
import com.zalranor.detective.module.game.product.prop.PropActivity;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener;
import com.zalranor.detective.module.game.product.propdetail.PropDetailCallback;
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cosplay
 */

public class CosPlayFragment extends BaseFragment implements CosPlayContract.View2 {

    private RecyclerView recyclerView;
    private CosPlayContract.Presenter presenter;
    private CosplayAdapter adapter;

    /**
     * The items go under the key "cosProdctList", and initData reads that exact key; cate stays
     * -1, so purchases never trigger a reload of this list.
     */
    public static CosPlayFragment newInstance(ArrayList<CosProductResponse.SectionsBean.ItemsBean> cosProductList) {
        CosPlayFragment cosPlayFragment = new CosPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("cosProdctList", cosProductList);
        cosPlayFragment.setArguments(bundle);
        return cosPlayFragment;
    }

    /**
     * No item list is stored, so initData finds null under the list key and loads the items for
     * this cate through the presenter.
     */
    public static CosPlayFragment newInstanceForCate(int cate) {
        CosPlayFragment cosPlayFragment = new CosPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cate", cate);
        cosPlayFragment.setArguments(bundle);
        return cosPlayFragment;
    }

    /**
     * This is an optional host callback, null-checked before every use. It receives the section
     * title and a reload request after each purchase.
     */
    private PropDetailCallback detailView;


    public void setDetailView(PropDetailCallback detailView) {
        this.detailView = detailView;
    }

    @Override
    public void setPresenter(CosPlayContract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Besides showing the error text, ending load-more clears the adapter's loading state. This
     * relies on initData having already created the adapter.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
        adapter.loadMoreEnd();
    }

    @Override
    protected void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_cosplays);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * These are set when the user chooses to give an item and are read back in onActivityResult
     * once the contact picker returns. pendingGiftCount holds the chosen duration, not a quantity.
     */
    private String pendingGiftPropId;
    private int pendingGiftCount;

    /**
     * This stays -1 unless the fragment was built by cate, and onPurchaseResult reloads only when
     * it is 0 or more.
     */
    private int cate = -1;

    @Override
    protected void initData() {
        // The constructor calls setPresenter on this fragment, so presenter is non-null from here
        // on. It must be built before loadCosplays is called below.
        new CosPlayPresenter(this);

        ArrayList<CosProductResponse.SectionsBean.ItemsBean> cosList = getArguments().getParcelableArrayList("cosProdctList");
        // A null list means the fragment was made by newInstanceForCate. The grid starts empty and
        // is filled when showSections receives the loaded section. showSections uses adapter,
        // which is assigned just below.
        if (cosList == null) {
            cosList = new ArrayList<>();
            cate = getArguments().getInt("cate", -1);
            presenter.loadCosplays(cate);
        }
        adapter = new CosplayAdapter(cosList);
        recyclerView.setAdapter(adapter);


        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getActivity()));

        // The position indexes the fragment's adapter field rather than the listener's parameter;
        // both refer to the same adapter here.
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                CosProductResponse.SectionsBean.ItemsBean item = (CosProductResponse.SectionsBean.ItemsBean) CosPlayFragment.this.adapter.getItem(position);
                showCosplayDetail(item);
            }
        });

    }

    private void showCosplayDetail(CosProductResponse.SectionsBean.ItemsBean item) {
        // The last constructor flag is false only for cate 9 and 10, the same two cates that onBuy
        // sends to the read and live background purchases.
        PropDetailBean propDetailBean = new PropDetailBean(item.getId(), item.getName(), item.getDescription(), item.getPreviewImage(), item.getCost(), item.getBuy_limit(), "cosplay", item.getCate(), (item.getCate() != 9 && item.getCate() != 10));
        AnalyticsTracker.trackBuyPropsClick(String.valueOf(item.getCate()),item.getId(),UserPreferences.getInstance().getLevel(),item.getCost());
        propDetailBean.setCostForever(item.getCost_forever());
        propDetailBean.setCostDay30(item.getCost_day30());
        // An expires-at value of -1 is what the grid shows as permanent, so only that value marks
        // the item as owned forever. A positive remaining time gives 0.
        propDetailBean.setOwnedForever(item.getExpired_at() == -1 ? 1 : 0);
        propDetailBean.setVipFree(item.getVip_free() == 1);
        propDetailBean.setForever(item.getForever() == 1);
        PropPreviewDialog dialog = PropPreviewDialog.Companion.newInstance(propDetailBean);
        dialog.setPresenter(new PropPurchaseListener() {

            @Override
            public void onPresent(String propId, int cate, String propName, int duration) {
                // The saved id comes from the tapped item, not from the propId argument of the
                // callback.
                CosPlayFragment.this.pendingGiftPropId = item.getId();
                CosPlayFragment.this.pendingGiftCount = duration;
                Intent intent = ContactListActivity.newIntent(CosPlayFragment.this.getActivity(), PropActivity.class.getName(), item.getImage(), item.getName());
                // 118 is the request code that onActivityResult checks before reading the chosen
                // player.
                startActivityForResult(intent, 118);
            }

            @Override
            public void onBuy(String id, int cate, String unit, int duration) {
                // Routing goes by the cate the dialog passes in. For example, cate 9 goes to a
                // read background purchase with an int id, cate 10 to a live background purchase,
                // and any other cate to a cosplay bought for oneself with receiver "0".
                if (cate == 9) {
                    purchaseReadBgById(item.getId(), duration);
                } else if (cate == 10) {
                    presenter.purchaseLiveBg(new PurchaseLiveBgBean(item.getId(), duration));
                } else {
                    purchaseCosplayGift(item.getId(), duration, "0");
                }
            }

        });
        dialog.show(getChildFragmentManager(), "PropPreviewDialog");
    }


    @Override
    public void showSections(CosProductResponse.SectionsBean section) {
        if (detailView != null) {
            detailView.setTitle(section.getTitle());
        }
        // An empty section gets a fresh empty view, built from the host context, before its items
        // replace the current data.
        if (section.getItems().isEmpty()) {
            adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getHostContext()));
        }
        adapter.setNewData(section.getItems());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cosplay;
    }

    /**
     * The read background request needs a numeric id. A non-numeric id throws while parsing; the
     * exception is caught and printed, so no request is sent and the user sees nothing.
     */
    private void purchaseReadBgById(String id, int duration) {
        try {
            int intID = Integer.parseInt(id);
            presenter.purchaseReadBg(new PurchaseReadBgBean(intID, duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * give_to_uid "0" means a purchase for oneself. The presenter compares against that exact
     * string to set isSelf in onPurchaseResult, so any other uid is reported as a gift.
     */
    public void purchaseCosplayGift(String id, int duration, String give_to_uid) {
        PurchaseCosplayBean bean = new PurchaseCosplayBean();
        bean.setDuration(duration);
        bean.setId(id);
        bean.setGive_to_uid(give_to_uid);
        presenter.purchaseCosplay(bean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two failures are handled apart. If there is no result data or no saved item, one toast
        // is shown; if the chosen player's "user_id" extra is empty, a different toast is shown
        // and nothing is bought.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            if (data == null || TextUtils.isEmpty(pendingGiftPropId)) {
                ToastUtils.showToast(StringHelper.getResourceString(R.string.no_found_gifted_player_or_gift));
            } else {
                String userID = data.getStringExtra("user_id");
                if (TextUtils.isEmpty(userID)) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.no_find_gifted_player));
                    return;
                } else
                    purchaseCosplayGift(pendingGiftPropId, pendingGiftCount, userID);
            }
        }
    }

    @Override
    public void onPurchaseResult(BaseResponse baseResponse, boolean isCos, boolean isSelf) {
        if (isSelf) {
            ToastUtils.showToast(isCos ? StringHelper.getResourceString(R.string.pretend_buy_success_go_knapsack_use) : StringHelper.getResourceString(R.string.unlock_current_background_panel));
        } else ToastUtils.showToast(StringHelper.getResourceString(R.string.give_present_success));
        // Only a fragment built by cate reloads its own list. Example: newInstanceForCate(3) sets
        // cate to 3 and reloads, while newInstance leaves it at -1 and skips the reload. The host
        // detail view is asked to reload in both cases.
        if (cate >= 0) presenter.loadCosplays(cate);
        if (detailView != null) detailView.onReload();

    }

    /**
     * Binds each item to the item_mall_prop2 layout. The three colors are looked up once, when
     * each adapter is created.
     */
    public static class CosplayAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<CosProductResponse.SectionsBean.ItemsBean, BaseViewHolder> {
        int yellowColor = App.getAppContext().getResources().getColor(R.color.yellow_v4);
        int grayColor = App.getAppContext().getResources().getColor(R.color.gray_v4);
        int commonBgColor = App.getAppContext().getResources().getColor(R.color.common_bg_color);

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CosProductResponse.SectionsBean.ItemsBean item) {
            convertItem(baseViewHolder, item);
        }

        public CosplayAdapter(List data) {
            super(R.layout.item_mall_prop2, data);
        }

        protected void convertItem(BaseViewHolder baseViewHolder, CosProductResponse.SectionsBean.ItemsBean item) {
            if (item == null) {
                return;
            }
            baseViewHolder.setText(R.id.tvPropName, item.getName());
            baseViewHolder.setVisible(R.id.ivVipAd, item.getVip_free() == 1);
            // An expires-at value of -1 or above zero takes this branch, which shows the limit in
            // gray and a yellow buy button. -1 prints the permanent text, and a positive value
            // prints the remaining time.
            if (item.getExpired_at() == -1 || item.getExpired_at() > 0) {
                baseViewHolder.setGone(R.id.ivPriceDiamond, false).setTextColor(R.id.tvPropLimit, grayColor)
                        .setGone(R.id.tvPropOriginPrice, false).setGone(R.id.btnBuy, true)
                        .setText(R.id.btnBuy, StringHelper.getResourceString(R.string.buy))
                        .setBackgroundRes(R.id.btnBuy, R.drawable.bg_radius_10_solid_yellow)
                        .setTextColor(R.id.btnBuy, commonBgColor);
                if (item.getExpired_at() == -1) {
                    baseViewHolder.setText(R.id.tvPropLimit, StringHelper.getResourceString(R.string.perpetual));
                } else {
                    // The code treats expires-at as a count of seconds from now and adds the
                    // current epoch seconds to it before formatting. For example, 86400 gives a
                    // moment one day ahead.
                    baseViewHolder.setText(R.id.tvPropLimit, String.format(StringHelper.getResourceString(R.string.residue_time), TimeUtil.validTimeDay(item.getExpired_at() + System.currentTimeMillis() / 1000)));
                }
            } else {
                // For items without that time, a buy limit of 1 shows the reward text in yellow
                // with no button background and an empty limit. Any other limit shows the cost as
                // the price with the normal buy button.
                if (item.getBuy_limit() == 1) {
                    baseViewHolder.setGone(R.id.ivPriceDiamond, false).setText(R.id.tvPropLimit, "");
                    baseViewHolder.setGone(R.id.btnBuy, true).setBackgroundRes(R.id.btnBuy, 0)
                            .setText(R.id.btnBuy, StringHelper.getResourceString(R.string.activity_reward)).setTextColor(R.id.btnBuy, yellowColor);

                } else {
                    baseViewHolder.setGone(R.id.ivPriceDiamond, true).setGone(R.id.tvPropLimit, true).setGone(R.id.btnBuy, true)
                            .setText(R.id.btnBuy, StringHelper.getResourceString(R.string.buy))
                            .setBackgroundRes(R.id.btnBuy, R.drawable.bg_radius_10_solid_yellow)
                            .setTextColor(R.id.btnBuy, commonBgColor).setText(R.id.tvPropLimit, String.valueOf(item.getCost()));

                }
            }
            // A non-empty discount string is shown with a fixed suffix appended; an empty or null
            // one hides the label.
            if (TextUtils.isEmpty(item.getDiscount())) {
                baseViewHolder.setVisible(R.id.tvPropDiscount, false);
            } else {
                baseViewHolder.setVisible(R.id.tvPropDiscount, true);
                baseViewHolder.setText(R.id.tvPropDiscount, item.getDiscount() + "折");
            }
            ImageView imageView = baseViewHolder.getView(R.id.ivPropImage);
            // The thumbnail is preferred, and the full image is loaded only when the thumbnail is
            // empty or null.
            if (!TextUtils.isEmpty(item.getThumbnail())) {
                com.zalranor.detective.utils.image.ImageLoader.loadUrl(imageView, item.getThumbnail());
            } else {
                com.zalranor.detective.utils.image.ImageLoader.loadUrl(imageView, item.getImage());
            }
        }
    }

}
