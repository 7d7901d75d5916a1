/*
 * Wallet screen that shows the coin balance in an animated ticker, the diamond monthly card, and
 * an embedded DiamondsFragment. initData registers the presenter, requests the balance and the
 * card detail, and attaches one shared click listener to the four card actions. That listener does
 * nothing but show a toast until a card detail has arrived. Buying or renewing preloads an order
 * and then opens PayFragment, and a completed payment reloads both the balance and the card.
 * Presenting a card either buys a gift card when none is held, or opens a contact picker and sends
 * the first gift ticket to the chosen user.
 */
package com.zalranor.detective.module.game.product.walet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.SendDiamondCardBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.DiamondCardDetailResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.product.pay.PayFragment;
import com.zalranor.detective.module.game.product.walet.diamonds.DiamondsFragment;
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.view.teenmode.AuthRequiredDialog;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProductActivity extends BaseActivity implements ProductContract.ProductView {

    private ProductContract.ProductPresenter presenter;
    private TickerView accountTicker;
    private TextView cardPriceText, originPriceText, welfareText, todayWelfareDiamondText, presentCardText, renewCardText, buyCardText, receiveWelfareText, overdueText,
            tipsText;
    private View welfareDiamondIcon;

    /**
     * Stays null until the first showCardDetail. The click listener, showPayFragment and
     * onActivityResult all read it, and each later reload replaces it.
     */
    private DiamondCardDetailResponse cardDetail;
    /**
     * Read from the launching intent and used only as the argument to
     * DiamondsFragment.newInstance.
     */
    private String fromType;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Without loaded detail no action can build its request, so the click only shows a
            // toast. The tracking call is repeated here because the early return skips the one at
            // the end.
            if (cardDetail == null) {
                ToastUtils.showToast(getString(R.string.get_diamond_month_card_info));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            switch (view.getId()) {
                // Renewing and buying both order the same card product id.
                case R.id.tv_renew_card:
                case R.id.tv_buy_card:
                    purchaseProduct(String.valueOf(cardDetail.getProduct_id()));
                    break;
                case R.id.tv_receive_welfare:
                    presenter.receiveWelfare();
                    break;
                case R.id.tv_present_card:
                    // An empty gift list means the user holds no gift card, so the gift product is
                    // bought instead. With, for example, two gifts held, the contact picker opens
                    // and onActivityResult later sends gifts.get(0).
                    if (cardDetail.getGifts().size() == 0) {
                        purchaseProduct(String.valueOf(cardDetail.getGift_id()));
                    } else {
                        Intent intent = ContactListActivity.newIntent(ProductActivity.this, ProductActivity.class.getName(), "0", getString(R.string.month_card_free_diamonds_every_day));
                        intent.putExtra("where", ProductActivity.class.getName());
                        // The request code 0x101 is the one onActivityResult checks for.
                        startActivityForResult(intent, 0x101);
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    public static Intent createIntent(Context context, String fromType) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("from_type", fromType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBar(this, null);
    }

    @Override
    protected void initView() {

        CommonToolBar commonToolBar = findViewById(R.id.ctb_toolbar);
        commonToolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

            @Override
            public void onRightTextAction(View v) {
                super.onRightTextAction(v);
                // The right text action opens the recharge rules page, built from the web base URL
                // and the path /rules/recharge_info.
                startActivity(CommonWebViewActivity.newIntent(ProductActivity.this, ApiUrls.getWebUrl("/rules/recharge_info")));
            }
        });

        commonToolBar.getRightTvAction().setTextColor(Color.parseColor("#1A1A1A"));

        accountTicker = findViewById(R.id.tv_user_account);
        // The ticker is given the digit character list and starts at "0" until showUserInfo
        // supplies the real balance.
        accountTicker.setCharacterLists(TickerUtils.provideNumberList());
        accountTicker.setText("0");
        cardPriceText = findViewById(R.id.tv_card_price);
        originPriceText = findViewById(R.id.tv_card_origin_price);
        welfareText = findViewById(R.id.tv_today_welfare);
        todayWelfareDiamondText = findViewById(R.id.tv_today_welfare_diamond);
        presentCardText = findViewById(R.id.tv_present_card);
        renewCardText = findViewById(R.id.tv_renew_card);
        buyCardText = findViewById(R.id.tv_buy_card);
        receiveWelfareText = findViewById(R.id.tv_receive_welfare);
        overdueText = findViewById(R.id.tv_diamond_card_overdue);
        tipsText = findViewById(R.id.tv_diamond_card_tips);
        welfareDiamondIcon = findViewById(R.id.iv_welfare_diamond);
    }

    @Override
    public void showPayFragment(String orderId) {
        // The id passed in is the one given to preloadOrder. The title and the price come from
        // cardDetail, which is non-null here because the only route to an order is the click
        // listener after its null check.
        PayFragment payFragment = PayFragment.newInstance(0, getString(R.string.Buy_diamond_monthly_card), cardDetail.getPrice(), orderId);
        payFragment.setResultListener(new PayFragment.PayResultListener() {
            @Override
            public void onPayCompleted() {
                // After a completed payment both the coin balance and the card state are fetched
                // again.
                refreshAfterPay();
                loadCardDetail();
            }

            @Override
            public void onPayError(String errorCode) {

            }
        });
        payFragment.show(getSupportFragmentManager(), "payFragment");
    }

    private void purchaseProduct(String id) {
        // When teen mode is on and the unnamed flag is set, only an AuthRequiredDialog is created
        // and no order request is made.
        if (UserPreferences.getInstance().isTeenEnabled() && UserPreferences.getInstance().isUnnamedFlag()) {
            new AuthRequiredDialog(this);
        } else {
            AnalyticsTracker.trackBuyMonthcardClick(UserPreferences.getInstance().getLevel());
            // Either the card product id or the gift id arrives here, depending on which button
            // was clicked.
            presenter.preloadOrder(id);
        }
    }

    @Override
    protected void initData() {
        // As on the claim screen, the constructor fills the presenter field through setPresenter,
        // so the calls below can use it.
        new ProductPresenterImpl(this);

        fromType = getIntent().getStringExtra("from_type");

        // The balance and the card detail are requested independently, and their responses may
        // arrive in either order.
        refreshAfterPay();

        loadCardDetail();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        DiamondsFragment diamondsFragment;
        diamondsFragment = DiamondsFragment.newInstance(fromType);
        transaction.add(R.id.fl_container, diamondsFragment);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved, at the cost that such a transaction may not be restored.
        transaction.show(diamondsFragment).commitAllowingStateLoss();

        // The listeners are attached after the requests are sent; any click made before the detail
        // arrives takes the null-check path.
        buyCardText.setOnClickListener(clickListener);
        renewCardText.setOnClickListener(clickListener);
        receiveWelfareText.setOnClickListener(clickListener);
        presentCardText.setOnClickListener(clickListener);
    }

    /**
     * Reloads the user's coin balance.
     */
    public void refreshAfterPay() {
        presenter.loadUserInfo();
    }

    public void loadCardDetail() {
        presenter.loadCardDetail();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example from the contact picker or a web page, reloads the
        // card detail but not the balance.
        loadCardDetail();
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ProductContract.ProductPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 ex) {
        ToastUtils.showToast(ex.message);
    }

    @Override
    public void showUserInfo(UserDetailInfoResponse response) {
        // TickerView animates from the digits it currently shows to the new balance.
        accountTicker.setText(String.valueOf(response.getCoin()));
    }

    @Override
    public void showCardDetail(DiamondCardDetailResponse cardDetail) {
        this.cardDetail = cardDetail;

        // With three gifts held, the button shows gift_diamond_card formatted with 3; with none it
        // shows the plain "give" label.
        int giftCnt = this.cardDetail.getGifts().size();

        if (giftCnt > 0) {
            presentCardText.setText(String.format(getResources().getString(R.string.gift_diamond_card), giftCnt));
        } else {
            presentCardText.setText(StringHelper.getResourceString(R.string.give));
        }

        tipsText.setText(cardDetail.getDescription());

        // card_valid 0 shows the purchase layout and 1 shows the active layout. Any other value
        // changes only the gift label and the tips, leaving the other views as they were.
        if (cardDetail.getCard_valid() == 0) {//未激活
            showPurchaseCard(cardDetail);
        } else if (cardDetail.getCard_valid() == 1) {//已激活
            showActiveCard(cardDetail);
        }
    }

    @Override
    public void showActionResult(BaseResponse response) {
        // Used after the daily welfare claim. It shows the server's message, then reloads both the
        // balance and the card.
        ToastUtils.showToast(response.getMsg());
        refreshAfterPay();
        loadCardDetail();
    }

    @Override
    public void showPresentResult(BaseResponse response) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.Presented_a_successful));
        // Only the card detail is reloaded here, which refreshes the gift count on the present
        // button.
        loadCardDetail();
    }

    private void showActiveCard(DiamondCardDetailResponse cardDetail) {
        cardPriceText.setVisibility(View.GONE);
        originPriceText.setVisibility(View.GONE);

        welfareText.setVisibility(View.VISIBLE);

        buyCardText.setVisibility(View.GONE);
        overdueText.setVisibility(View.VISIBLE);
        overdueText.setText(cardDetail.getCard_expired());

        // card_today_sign 0 offers today's reward and the claim button. A value of 1 hides both
        // and shows the renew button instead. The buy button stays hidden in both cases.
        if (cardDetail.getCard_today_sign() == 0) {//未领取今日福利
            welfareText.setText(getString(R.string.Today_the_welfare));
            todayWelfareDiamondText.setVisibility(View.VISIBLE);
            todayWelfareDiamondText.setText(String.valueOf(cardDetail.getToday_reward()));
            welfareDiamondIcon.setVisibility(View.VISIBLE);
            receiveWelfareText.setVisibility(View.VISIBLE);
            renewCardText.setVisibility(View.GONE);
        } else if (cardDetail.getCard_today_sign() == 1) {
            welfareText.setText(getString(R.string.No_service_life));
            todayWelfareDiamondText.setVisibility(View.GONE);
            welfareDiamondIcon.setVisibility(View.GONE);
            receiveWelfareText.setVisibility(View.GONE);

            renewCardText.setVisibility(View.VISIBLE);
        }
    }

    private void showPurchaseCard(DiamondCardDetailResponse cardDetail) {
        cardPriceText.setVisibility(View.VISIBLE);
        // The price is appended with a 24 dp size span after a plain "¥". A price of "30" reads
        // "¥30", with the digits larger than the sign.
        cardPriceText.setText("¥");
        cardPriceText.append(StringHelper.applySpan(cardDetail.getPrice(), new AbsoluteSizeSpan(24, true)));
        originPriceText.setVisibility(View.VISIBLE);
        // setFlags replaces all paint flags, so anti-aliasing is set again together with
        // strike-through.
        originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        originPriceText.setText("¥" + cardDetail.getOri_price());

        welfareText.setVisibility(View.GONE);
        todayWelfareDiamondText.setVisibility(View.GONE);
        welfareDiamondIcon.setVisibility(View.GONE);

        buyCardText.setVisibility(View.VISIBLE);
        receiveWelfareText.setVisibility(View.GONE);
        renewCardText.setVisibility(View.GONE);
        overdueText.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of picking a contact to present the card to
        if (requestCode == 0x101 && resultCode == Activity.RESULT_OK && data != null) {
            String uid = data.getStringExtra("user_id");
            SendDiamondCardBean bean = new SendDiamondCardBean();
            bean.setUid(uid);
            bean.setTicket(cardDetail.getGifts().get(0));
            presenter.presentCard(bean);
        }
    }
}
