/*
 * Shows one mail message as a dialog-style screen, with its title, scrollable content, a
 * horizontal list of attached items and one button whose text picks its action. When `msgId` is
 * "0", the text comes from the intent and the button only closes the screen. Otherwise the
 * presenter loads the detail, and `showMailDetail` fills the views and sets the button to claim or
 * already-claimed. A claim goes through `presenter.receiveMail` and comes back in
 * `onReceiveSuccess`. Every path that ends a mail adds its id to the stored "clicked_mail" set and
 * fires the shared update listener once, then clears it.
 */
package com.zalranor.detective.module.info.mail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.AppContext;
import com.velvivik.base.utils.PreferenceHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.ApiErrors;
import com.zalranor.detective.model.source.bean.ReceiptMailBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.MailMsgDetailresponse;
import com.zalranor.detective.utils.image.FrescoLoader;
import com.netease.nim.uikit.netease_extension.mailmessage.MailUpdateListener;
import com.netease.nim.uikit.netease_extension.operationmessage.CustomMsgUrlIntercept;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MailDialogActivity extends BaseActivity implements View.OnClickListener, MailContract.MailView {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvConfirm;

    /**
     * Id read from the intent; "0" means there is no server detail to load, and it is the value
     * `markMailClicked` stores and `onClick` sends in the claim request.
     */
    private String msgId;
    private RecyclerView rvProps;
    private MailContract.MailPresenter presenter;
    private MailPropAdapter adapter;

    /**
     * Title and content are only shown when `msgId` is "0"; for any other id the screen shows what
     * the server returns instead.
     */
    public static Intent newIntent(Context context, String msgId, String title, String content) {
        Intent intent = new Intent(context, MailDialogActivity.class);
        intent.putExtra("msgId", msgId);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An `IllegalStateException` from the base `onCreate` is reported to Bugly and swallowed
        // instead of crashing the app.
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalStateException e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mail_dialog;
    }

    @Override
    protected void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        // Lets long mail text scroll inside the `TextView` instead of being cut off.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        rvProps = findViewById(R.id.rv_props);
        rvProps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tvConfirm = findViewById(R.id.tv_confirm);

        // `ll_parent` gets a listener that does nothing, so taps on the inner panel are used up
        // there, while taps on `fl_parent` outside it close the screen (see `onClick`).
        findViewById(R.id.ll_parent).setOnClickListener(this);
        findViewById(R.id.fl_parent).setOnClickListener(this);
        tvConfirm.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_radius_14_solid_yellow));
        tvConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The new instance is not stored here; presenter must already be set through onSuccess2
        // when loadMailDetail is called below.
        new MailPresenterImpl(this);
        Intent intent = getIntent();
        msgId = intent.getStringExtra("msgId");
        // A local message counts as read as soon as it is shown. Its button text "确认" is not a
        // claim label, so `onClick` treats a tap on it as close.
        if (msgId.equals("0")) {
            markMailClicked();
            tvConfirm.setText("确认");
            tvTitle.setText(intent.getStringExtra("title"));
            tvContent.setText(intent.getStringExtra("content"));
        } else {
            // The result arrives later through `showMailDetail`, or `showError` shows a toast.
            presenter.loadMailDetail(msgId);
        }
        adapter = new MailPropAdapter(new ArrayList<>());
        rvProps.setAdapter(adapter);
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onSuccess2(MailContract.MailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ApiErrors.ApiError error) {
        ToastUtils.showToast(error.message);
    }

    @Override
    public void showMailDetail(MailMsgDetailresponse mailDetailresponse) {
        tvTitle.setText(mailDetailresponse.getTitle());
        tvContent.setText(mailDetailresponse.getContent());
        adapter.setNewData(mailDetailresponse.getProducts());
        if (mailDetailresponse.getStatus() == 1) {
            tvConfirm.setText("已领取");
            tvConfirm.setEnabled(false);
            markMailClicked();
        } else {
            tvConfirm.setText("领取");
            tvConfirm.setClickable(true);
            tvConfirm.setEnabled(true);
        }
    }

    @Override
    public void onReceiveSuccess(BaseResponse data) {
        ToastUtils.showToast("领取成功");
        tvConfirm.setText("已领取");
        tvConfirm.setEnabled(false);
        markMailClicked();
        onBackPressed();
    }

    /**
     * 标记邮件已读
     */
    private void markMailClicked() {
        HashSet<String> clickedSet = new HashSet<>();
        clickedSet.addAll(PreferenceHelper.getInstance(AppContext.getInstance().getContext()).getStringSet("clicked_mail"));
        clickedSet.add(msgId);
        PreferenceHelper.getInstance(AppContext.getInstance().getContext()).putStringSet("clicked_mail", clickedSet);
        MailUpdateListener updateListener = CustomMsgUrlIntercept.getInstance().getUpdateListener();
        if (updateListener != null) {
            updateListener.mailUpdate();
        }
        CustomMsgUrlIntercept.getInstance().setUpdateListener(null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm: {
                CharSequence text = ((TextView) v).getText();
                if (text.equals("领取") || text.equals("已领取")) {
                    //请求
                    ReceiptMailBean receiptMailBean = new ReceiptMailBean();
                    receiptMailBean.setMsg_id(msgId);
                    presenter.receiveMail(receiptMailBean);
                } else {
                    onBackPressed();
                }
            }
            break;
            case R.id.ll_parent:
                break;
            case R.id.fl_parent:
                onBackPressed();
                break;
            default:
                break;
        }
        // Runs after the switch, so every click is tracked, including the ignored `ll_parent`
        // taps.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        CustomMsgUrlIntercept.getInstance().setUpdateListener(null);
        finish();
        //取消系统退出动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //配置变化时不做处理
    }

    /**
     * Each row shows an attached item's count, name and image; rows are replaced as a whole by
     * `setNewData` in `showMailDetail`.
     */
    private class MailPropAdapter extends BaseQuickAdapter<MailMsgDetailresponse.ProductsResponse, BaseViewHolder> {

        public MailPropAdapter(@Nullable List<MailMsgDetailresponse.ProductsResponse> data) {
            super(R.layout.item_mail_prop, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MailMsgDetailresponse.ProductsResponse item) {
            // The count is joined to an empty string so it is set as text rather than passed as a
            // number.
            helper.setText(R.id.tv_prop_amount, "" + item.getCnt());
            helper.setText(R.id.tv_prop_name, item.getName());
            FrescoLoader.load((SimpleDraweeView) helper.getView(R.id.siv_prop), item.getImage());
        }
    }
}
