/*
 * Shows a club's exchange store as a three-column grid of items bought with the user's
 * contribution score, which is shown at the top. The activity builds a ClubStoreOldPresenterImpl,
 * which registers itself through setPresenter. It then asks the presenter for the wallet and the
 * first page, and results come back through showUserWallet, showProps and showMoreProps.
 * Pull-to-refresh restarts from page 0, while load-more requests the page counter that the view
 * callbacks advance. Tapping an item opens a preview dialog whose buy action calls
 * presenter.buyProp, and a successful purchase reloads both the wallet and the list.
 */
package com.zalranor.detective.module.info.club.clubstoreold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ClubStorePropbean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubPropResponse;
import com.zalranor.detective.model.source.response.UserWalletResponse;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ClubStoreOldActivity extends BaseActivity implements ClubStoreOldContract.ClubStoreOldView {
    private ClubStoreOldContract.ClubStoreOldPresenter presenter;
    private CommonToolBar toolbar;
    private RecyclerView recyclerView;
    private ClubPropAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page size used both for requests and to decide whether more pages remain: a page shorter
     * than this ends load-more.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Zero-based index of the next page for load-more. It is reset to 0 on reload, set to 1 when
     * the first page arrives, and incremented after each further page.
     */
    private int page = 0;
    private TextView contributionText;
    private int userScore;


    /**
     * Builds the launch intent, carrying the club id as the string extra "clubId".
     */
    public static Intent getStartIntent(Context context, String clubId) {
        Intent intent = new Intent(context, ClubStoreOldActivity.class);
        intent.putExtra("clubId", clubId);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club_store_old;
    }

    @Override
    protected void setupStatusBar() {
        toolbar = findViewById(R.id.ctb_toolbar);
        StatusBarUtils.setStatusBar(this, toolbar);
    }

    @Override
    protected void initView() {
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_club_props);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        contributionText = findViewById(R.id.tv_user_contribution);

        // Both callbacks read the presenter field only when they fire. Load-more passes the
        // current counter, so after the first page (page 1) it requests page 1, and showMoreProps
        // then moves the counter to 2.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadMoreProps(page, PAGE_SIZE);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadProps();
            }
        });
    }

    /**
     * Restarts paging by resetting the counter and requesting page 0; the result goes to
     * showProps, which replaces the adapter data instead of appending.
     */
    private void reloadProps() {

        page = 0;
        presenter.loadProps(page, PAGE_SIZE);
    }

    @Override
    protected void initData() {
        // The constructor calls setPresenter on this activity, which stores it in presenter. It
        // must run before loadUserWallet and reloadProps below, which use that field.
        new ClubStoreOldPresenterImpl(this);
        // Starts with an empty list that showProps fills.
        adapter = new ClubPropAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        presenter.loadUserWallet();

        reloadProps();
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {

            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from the activity's typed adapter field rather than the callback
                // parameter, which is the raw BaseQuickAdapter type.
                ClubPropResponse.ItemsResponse item = ClubStoreOldActivity.this.adapter.getItem(position);
                showPreviewDialog(item);
            }
        });
    }

    private void showPreviewDialog(ClubPropResponse.ItemsResponse item) {

        // Maps ori_type to the dialog catalog: 2 gives "cosplay" and keeps the item's ref_cate, 4
        // gives "set", and any other value falls back to "prop". Only the cosplay case passes a
        // category; the others pass 0.
        String catalog;
        int refCate;
        switch (item.getOri_type()) {
            case 2:
                catalog = "cosplay";
                refCate = item.getRef_cate();
                break;
            case 4:
                catalog = "set";
                refCate = 0;
                break;
            default:
                catalog = "prop";
                refCate = 0;
                break;
        }
        PropDetailBean propDetailBean = new PropDetailBean(String.valueOf(item.getId()), item.getTitle(), item.getDescription(), item.getPreviewImage(),
                item.getScore_cost(), item.getBuy_limit(), catalog, refCate, false);
        propDetailBean.setCurrencyType(1);
        // An expired_at of -1 marks the item as permanent (1); any other value, including 0, gives
        // 0.
        propDetailBean.setPermanent(item.getExpired_at() != -1 ? 0 : 1);
        PropPreviewDialog dialog = PropPreviewDialog.Companion.newInstance(propDetailBean);
        // Buying purchases the captured item through buyProp. Presenting is not supported here and
        // only shows a toast.
        dialog.setPresenter(new PropPurchaseListener() {
            @Override
            public void onBuy(String propType, int cate, String propId, int quantity) {
                buyProp(item);
            }

            @Override
            public void onPresent(String propType, int cate, String propId, int quantity) {
                ToastUtils.showToast(getString(R.string.nonsupport_presented));
            }
        });
        dialog.show(getSupportFragmentManager(), "previewDialog");
    }

    /**
     * Sends an exchange request holding just the item id as club_ex_id; on success the presenter
     * calls showBuySuccess.
     */
    public void buyProp(ClubPropResponse.ItemsResponse item) {
        ClubStorePropbean bean = new ClubStorePropbean();
        bean.setClub_ex_id(item.getId());
        presenter.buyProp(bean);
    }

    /**
     * Grid cell adapter that shows name, image and a price line. For some items the price line
     * shows remaining validity instead of the score cost.
     */
    private static class ClubPropAdapter extends BaseQuickAdapter<ClubPropResponse.ItemsResponse, BaseViewHolder> {
        public ClubPropAdapter(@Nullable List<ClubPropResponse.ItemsResponse> data) {
            super(R.layout.item_club_prop_old, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, ClubPropResponse.ItemsResponse item) {
            helper.setText(R.id.tv_prop_name, item.getTitle());
            ImageLoader.loadUrl(helper.getView(R.id.iv_prop), item.getImage());
            String priceInfo;
            // Only ori_type 2 with a nonzero expired_at shows time: -1 shows the permanent label,
            // and any other value is taken as seconds from now. Every other item, including
            // ori_type 2 with 0, shows score_cost.
            if (item.getOri_type() == 2 && item.getExpired_at() != 0) {
                long timestamp = item.getExpired_at();
                if (timestamp == -1) {
                    priceInfo = StringHelper.getResourceString(R.string.perpetual);
                } else {
                    long now = System.currentTimeMillis() / 1000;
                    // Turns the relative duration into an absolute epoch-seconds value before
                    // formatting. For example, expired_at 86400 with now at 1,000,000 gives
                    // 1,086,400, one day ahead.
                    timestamp += now;
                    priceInfo = String.format(StringHelper.getResourceString(R.string.residue_time), TimeUtil.validTimeDay(timestamp));
                }
            } else {
                priceInfo = String.valueOf(item.getScore_cost());
            }
            helper.setText(R.id.tv_prop_price, priceInfo);
        }
    }

    /**
     * Exposes the presenter to BaseActivity through the VoidCallback type.
     */
    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ClubStoreOldContract.ClubStoreOldPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the API error message as a toast.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void showProps(ClubPropResponse response) {
        // Page 0 has arrived, so the next load-more asks for page 1.
        page = 1;
        // Only ends the spinner when the load came from a pull; the initial load from initData has
        // no spinner to finish.
        if (refreshLayout.isRefreshing())
            refreshLayout.finishRefresh();
        List<ClubPropResponse.ItemsResponse> items = response.getItems();
        updateRefreshState(items.size());
        adapter.setNewData(items);
    }

    /**
     * Sets the load-more state from the size of the page just received. With PAGE_SIZE 20, a page
     * of 20 items keeps load-more enabled, while 7 items mark the list as complete.
     */
    public void updateRefreshState(int num) {
        if (num < PAGE_SIZE) {
            refreshLayout.finishLoadMore(0, true, true);//完全加载完成
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showMoreProps(ClubPropResponse response) {
        // Advanced before appending so the next load-more requests the following page. A failed
        // load-more never reaches here, so a retry asks for the same page.
        page++;
        List<ClubPropResponse.ItemsResponse> items = response.getItems();
        updateRefreshState(items.size());
        // Appends to the current list, unlike showProps, which replaces it.
        adapter.addData(items);
    }

    @Override
    public void showUserWallet(UserWalletResponse response) {
        userScore = response.getScore();
        // Shows the score as plain text in the contribution view.
        contributionText.setText(String.valueOf(response.getScore()));
    }

    @Override
    public void showBuySuccess(BaseResponse response) {
        // Reloads the wallet to show the updated score, and reloads the list from page 0, which
        // also resets paging.
        ToastUtils.showToast(getString(R.string.buy_success_a));
        presenter.loadUserWallet();
        reloadProps();
    }


}
