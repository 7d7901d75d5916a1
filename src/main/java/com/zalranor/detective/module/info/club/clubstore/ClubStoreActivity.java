/*
 * Shows a club store screen: a three-column grid of purchasable items under a header that displays
 * the user's contribution balance. The activity creates its presenter, which registers itself back
 * through setPresenter. It then asks the presenter for the contribution and the item list, and
 * renders them when the presenter calls showContribution and showProps. Tapping an item opens a
 * preview dialog whose buy action calls presenter.buyProp. A successful purchase reloads both the
 * balance and the list so the screen reflects the new state.
 */
package com.zalranor.detective.module.info.club.clubstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubMemberDetailRes;
import com.zalranor.detective.model.source.response.ClubPropResponse;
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

public class ClubStoreActivity extends BaseActivity implements ClubStoreContract.ClubStoreView {
    private ClubStoreContract.ClubStorePresenterContract presenter;
    private CommonToolBar toolbar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ClubStoreAdapter adapter;
    private TextView contributionText;
    /**
     * Neither pageSize nor loaded decides how much is fetched here; each load requests the whole
     * list for buildId.
     */
    private final int pageSize = 20;
    private int loaded = 0;
    /**
     * Defaults to an empty string until initData copies the "buildId" extra; the list request is
     * made with this value.
     */
    private String buildId = "";

    /**
     * The "clubId" extra is written alongside "buildId", but only "buildId" is read back in
     * initData.
     */
    public static Intent newIntent(Context context, String clubId, String buildId) {
        Intent intent = new Intent(context, ClubStoreActivity.class);
        intent.putExtra("clubId", clubId);
        intent.putExtra("buildId", buildId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_club_props);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        // Refresh and load-more are both disabled just below, so items are reloaded only from
        // initData and onBuySuccess, never by a pull gesture.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadProps();
            }
        });
        refreshLayout.setEnableLoadMore(false);
         refreshLayout.setEnableRefresh(false);
    }

    /**
     * Resets loaded to 0 and then requests the item list again; showProps sets loaded to 1 when
     * the response arrives.
     */
    private void reloadProps() {
        loaded = 0;
        presenter.loadProps(buildId);
    }

    @Override
    protected void initData() {
        // The presenter constructor calls setPresenter(this), which fills the presenter field;
        // this must run before the loadContribution and reloadProps calls below, or they would hit
        // a null presenter.
        new ClubStorePresenter(this);
        buildId = getIntent().getStringExtra("buildId");
        adapter = new ClubStoreAdapter(new ArrayList<>());
        // The header is added before the adapter is attached, so the contribution line sits above
        // the grid from the first layout.
        View head = LayoutInflater.from(this).inflate(R.layout.head_club_store,null);
        contributionText = head.findViewById(R.id.tv_user_contribution);
        adapter.addHeaderView(head);
        recyclerView.setAdapter(adapter);
        presenter.loadContribution();
        reloadProps();
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClubPropResponse.ItemsResponse item = ClubStoreActivity.this.adapter.getItem(position);
                showPreviewDialog(item);
            }
        });
    }

    /**
     * Chooses the dialog's item type from ori_type: 2 becomes "cosplay" and also forwards
     * ref_cate, 4 becomes "set", and any other value becomes "prop" with refCate left at 0.
     */
    private void showPreviewDialog(ClubPropResponse.ItemsResponse item) {
        String type;
        int refCate = 0;
        switch (item.getOri_type()){
            case 2:
                type = "cosplay";
                refCate = item.getRef_cate();
                break;
            case 4:
                type = "set";
                break;
            default:
                type = "prop";
        }
        PropDetailBean propDetailBean = new PropDetailBean(String.valueOf(item.getId()),item.getTitle(),item.getDescription(),
                item.getPreviewImage(),item.getScore_cost(),item.getBuy_limit(),type,refCate,false);
        propDetailBean.setSourceType(5);
        // An expired_at of -1 marks the item as perpetual (1); every other value, including 0,
        // gives 0.
        propDetailBean.setPerpetual(item.getExpired_at()==-1?1:0);
        PropPreviewDialog dialog = PropPreviewDialog.Companion.newInstance(propDetailBean);
        dialog.setPresenter(new PropPurchaseListener() {
            @Override
            public void onBuy(String propType, int cate, String propId, int quantity) {

                purchaseProp(item);
            }

            @Override
            public void onPresent(String propType, int cate, String propId, int quantity) {
                ToastUtils.showToast(getString(R.string.nonsupport_presented));
            }
        });
        dialog.show(getSupportFragmentManager(),"previewDialog");
    }

    public void purchaseProp(ClubPropResponse.ItemsResponse item) {
        presenter.buyProp(item.getId());
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ClubStoreContract.ClubStorePresenterContract presenterContract) {
        this.presenter = presenterContract;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

    @Override
    public void showProps(ClubPropResponse propResponse) {
        // loaded is set to 1 here but is not read anywhere else in this activity.
        loaded = 1;
        final List<ClubPropResponse.ItemsResponse> items = propResponse.getItems();
        // Hands the new list to the adapter as a ClubPropDiff so the adapter can compare it with
        // the current rows instead of replacing them wholesale.
        adapter.setNewDiffData(new ClubPropDiff(items));
    }

    @Override
    public void showContribution(ClubMemberDetailRes propResponse) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.club_store_left));
        Drawable drawable  = getDrawable(R.drawable.ic_club_contribution);;
        //设置高度
        int dp1 = DisplayUtils.dp2px(this,1);
        // The icon is a 13dp square shifted down by 1dp. For example, with dp1 = 3 px the bounds
        // are (0, 3, 39, 39), which draws 39 px wide and 36 px tall.
        drawable.setBounds(0,dp1,dp1*13,dp1*13);
        // The span covers only the first of the two spaces, so the second space stays as a gap
        // between the icon and the number.
        SpannableString spannableString = new SpannableString("  ");
        ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
        // 要让图片替代指定的文字就要用ImageSpan
        spannableString.setSpan(imageSpan,0,1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Prefixing with "" turns the contribution value into text before it is appended after the
        // icon.
        builder.append(spannableString).append(""+propResponse.getData().getContribution());
        contributionText.setText(builder);
    }

    @Override
    public void onBuySuccess(BaseResponse response) {
        ToastUtils.showToast(getString(R.string.buy_success_a));
        presenter.loadContribution();
        reloadProps();
       }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club_store;
    }

    /**
     * Binds each grid cell through bindItem. In this library, setGone(id, true) shows a view and
     * setGone(id, false) removes it from layout, while setVisible(id, false) hides it but keeps
     * its space.
     */
    private static class ClubStoreAdapter extends BaseQuickAdapter<ClubPropResponse.ItemsResponse,BaseViewHolder> {

        public ClubStoreAdapter(@Nullable List<ClubPropResponse.ItemsResponse> data) {
            super(R.layout.item_club_prop, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClubPropResponse.ItemsResponse item) {
            bindItem(helper,item);
        }

        protected void bindItem(BaseViewHolder helper, ClubPropResponse.ItemsResponse item) {
            helper.setText(R.id.tv_prop_name, item.getTitle());
            ImageLoader.loadUrl((ImageView) helper.getView(R.id.iv_prop),item.getImage());
            // 设置时间和类型
            String str;
            // Only ori_type 2 with a non-zero expired_at shows a duration. -1 shows the perpetual
            // text. Any other value is added to the current epoch seconds before formatting, so
            // 86400 means one day from now. All other items show score_cost as their price.
            if(item.getOri_type()==2&&item.getExpired_at()!=0){
                if(item.getExpired_at()==-1){
                    str = StringHelper.getResourceString(R.string.perpetual);
                }else{
                    str = String.format(StringHelper.getResourceString(R.string.residue_time), TimeUtil.validTimeDay(item.getExpired_at() + System.currentTimeMillis() / 1000));
                }
            }else{
                str = String.valueOf(item.getScore_cost());
            }
            //条件不足
            if(item.getIs_sufficient()==0){
                helper.setVisible(R.id.llBuyLock,true).setGone(R.id.tvUnlockTips,false).setGone(R.id.ivClubContri,true).setGone(R.id.tv_prop_price,true);
                helper.setGone(R.id.ivLock,false);
                helper.setText(R.id.tvLock,StringHelper.getResourceString(R.string.club_build_is_not_sufficient));
                helper.setText(R.id.tv_prop_price,str);
            }else if(item.getIs_lock()==1){
                helper.setVisible(R.id.llBuyLock,true).setGone(R.id.tvUnlockTips,true).setGone(R.id.ivClubContri,false).setGone(R.id.tv_prop_price,false);
                helper.setGone(R.id.ivLock,true);
                helper.setText(R.id.tvLock,StringHelper.getResourceString(R.string.not_unlock_yet));
                helper.setText(R.id.tvUnlockTips,String.format(StringHelper.getResourceString(R.string.club_unlock_tips), item.getLevel()));
            }else{
                // The lock row is made invisible rather than gone, so cells keep the same height
                // whether or not they are locked.
                helper.setVisible(R.id.llBuyLock,false).setGone(R.id.tvUnlockTips,false).setGone(R.id.ivClubContri,true).setGone(R.id.tv_prop_price,true);
                helper.setText(R.id.tv_prop_price,str);
            }

            // A limited item shows its weekly count as buyed against buy_limit_week; otherwise the
            // label is hidden but still holds its space.
            if(item.getIs_buy_limit()==1){
                helper.setVisible(R.id.tvBuyLimit,true);
                helper.setText(R.id.tvBuyLimit,String.format(StringHelper.getResourceString(R.string.club_buy_limit_weekly), item.getBuyed(),item.getBuy_limit_week()));
            }else {
                helper.setVisible(R.id.tvBuyLimit,false);
            }
        }

    }
}
