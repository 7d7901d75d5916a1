/*
 * Shows a diamond card that another user has presented and lets the current user claim it.
 * initView hides the price and purchase views in the layout and shows only the daily welfare
 * diamond count. initData creates the presenter, which registers itself through setPresenter,
 * reads the ticket extra and requests the card detail. The claim button sends the same ticket. A
 * successful claim shows a toast and reloads the detail, and showCardDetail then disables the
 * button once the status is no longer 0.
 */
package com.zalranor.detective.module.game.product.receivediamondcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.RecieptDiamondBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PresentCardDetailResponse;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

public class ReceiveDiamondCardActivity extends BaseActivity
        implements ReceiveDiamondCardContract.ReceiveDiamondView {

    private ImageView senderAvatar;
    private TextView senderName, todayWelfareDiamond, confirmButton, overdueText, tipsText;

    private ReceiveDiamondCardContract.ReceiveDiamondPresenter presenter;

    /**
     * The presented card's ticket, read from the intent in initData; both the detail load and the
     * claim request send it.
     */
    private String ticket;

    /**
     * The extra key "ticket" must match the one initData reads; if the extra is missing,
     * getStringExtra yields null and that null reaches the presenter.
     */
    public static Intent createIntent(Context context, String ticket) {
        Intent intent = new Intent(context, ReceiveDiamondCardActivity.class);
        intent.putExtra("ticket", ticket);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_diamond_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById(R.id.ctb_toolbar));
    }

    @Override
    protected void initView() {
        CommonToolBar toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });

        senderAvatar = findViewById(R.id.iv_sender_avatar);
        senderName = findViewById(R.id.tv_sender_name);

        confirmButton = findViewById(R.id.tv_confirm_receive);
        confirmButton.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_radius_14_solid_yellow));


        // GONE removes these views from the layout, so they take no space on this screen.
        findViewById(R.id.tv_card_price).setVisibility(View.GONE);
        findViewById(R.id.tv_card_origin_price).setVisibility(View.GONE);
        findViewById(R.id.iv_welfare_diamond).setVisibility(View.VISIBLE);
        TextView todayWelfare = findViewById(R.id.tv_today_welfare);
        todayWelfareDiamond = findViewById(R.id.tv_today_welfare_diamond);
        todayWelfareDiamond.setVisibility(View.VISIBLE);
        todayWelfare.setText(getString(R.string.daily_welfare));
        todayWelfare.setVisibility(View.VISIBLE);

        // INVISIBLE hides these action views but keeps the space they occupy, so the views around
        // them stay where the layout puts them.
        findViewById(R.id.tv_present_card).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_renew_card).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_buy_card).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_receive_welfare).setVisibility(View.INVISIBLE);

        overdueText = findViewById(R.id.tv_diamond_card_overdue);
        tipsText = findViewById(R.id.tv_diamond_card_tips);
    }

    @Override
    protected void initData() {
        // The presenter's constructor calls setPresenter(this), which fills the presenter field,
        // so the next lines can use presenter even though the result of new is not stored.
        new ReceiveDiamondPresenterImpl(this);
        ticket = getIntent().getStringExtra("ticket");
        // The first detail request goes out before the claim listener is attached, so until a
        // response arrives the button keeps whatever enabled state the layout gives it.
        presenter.loadCardDetail(ticket);

        confirmButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Each accepted click builds a fresh bean from the ticket field, so a repeated
                // claim sends the same ticket again.
                RecieptDiamondBean bean = new RecieptDiamondBean();
                bean.setTicket(ticket);
                presenter.receiveDiamond(bean);
            }
        });
    }

    @Override
    protected VoidCallback getPresenter() {
        // Exposes the presenter to BaseActivity as a VoidCallback, the type that declares dispose.
        return presenter;
    }

    @Override
    public void setPresenter(ReceiveDiamondCardContract.ReceiveDiamondPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 ex) {
        // Failures from both the detail load and the claim request are shown here as a toast with
        // the server message.
        ToastUtils.showToast(ex.message);
    }

    @Override
    public void showReceiveResult(BaseResponse response) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.receive_success));
        // The detail is fetched again after a successful claim so that showCardDetail can switch
        // the button to its received state.
        presenter.loadCardDetail(ticket);
    }

    @Override
    public void showCardDetail(PresentCardDetailResponse response) {
        ImageLoader.loadCircleUrl(senderAvatar, response.getFrom_avatar());
        senderName.setText(response.getFrom_name());
        // The count is converted to text explicitly; a numeric value passed straight to setText
        // would be read as a string resource id.
        todayWelfareDiamond.setText(String.valueOf(response.getCnt()));
        overdueText.setText(response.getTip());
        tipsText.setText(response.getDescription());

        // Status 0 leaves the card claimable. Any other value, such as 1, sets the "received" text
        // and disables the button, so further clicks do nothing.
        if (response.getStatus() == 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(getString(R.string.received));
            confirmButton.setEnabled(false);
        }

    }
}
