/*
 * Binds a phone number to the account in two steps: first a code is requested, then the number is
 * sent with that code and the server's ticket. Tapping send first runs a captcha through
 * CaptchaHelper. If the captcha passes, its value is added to the request and the presenter is
 * asked to send the code. onVerifyCodeSent stores the ticket and code length and starts a 60
 * second countdown. The bind then runs either from the button or on its own once the typed code
 * reaches that length. The selected area decides how the number is formatted, and success closes
 * the screen with RESULT_OK.
 */
package com.zalranor.detective.module.game.binding.bindingphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.UserSmsBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.SysAreaNumItem;
import com.zalranor.detective.model.source.response.SysAreaNumResponse;
import com.zalranor.detective.model.source.response.UserMsgResultResponse;
import com.zalranor.detective.module.info.login.OnAreaSelectListener;
import com.zalranor.detective.module.info.login.SysAreaPPW;
import com.zalranor.detective.utils.captcha.CaptchaCallback;
import com.zalranor.detective.utils.captcha.CaptchaHelper;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

public class BindingPhoneActivity extends BaseActivity implements BindingPhoneContract.BindingPhoneView {
    private CommonToolBar toolbar;
    private EditText etPhone;
    private EditText etAuthCode;
    private TextView tvSendSms;
    private Button btnBinding;
    private TextView tvAreaNum;

    private BindingPhoneContract.BindingPhonePresenter presenter;
    private CaptchaHelper smsHelper;

    /**
     * Set from each send-code response and passed with every bind request. Before any code is sent
     * it keeps its initial value.
     */
    private String ticket = "";
    /**
     * Code length that triggers the automatic bind. It is replaced by the server's length when
     * that length is positive, and otherwise stays 4.
     */
    private int smsLength = 4;
    /**
     * Area used by formatPhone. It starts at SysAreaPPW's default and changes only when a choice
     * is made in the picker.
     */
    private SysAreaNumItem selectedArea = SysAreaPPW.Companion.getDefaultArea();

    public static Intent newIntent(Context context) {
        return new Intent(context, BindingPhoneActivity.class);
    }

    @Override
    protected void initView() {
        etAuthCode = findViewById(R.id.et_auth_code);
        etPhone = findViewById(R.id.et_phone);
        tvSendSms = findViewById(R.id.tv_send_sms);
        btnBinding = findViewById(R.id.btn_binding);
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        tvAreaNum = findViewById(R.id.tvAreaNum);
        tvAreaNum.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.cancelCountdown();
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each edit. A non-empty number shows the clear icon, enables the bind
                // button and turns the send label yellow; an empty field reverses all three.
                updateClearIcon(!TextUtils.isEmpty(etPhone.getText()));
                updateBindEnabled(!TextUtils.isEmpty(etPhone.getText()));
                if (!TextUtils.isEmpty(etPhone.getText())) {
                    tvSendSms.setTextColor(Color.parseColor("#FFFFCD34"));
                } else {
                    tvSendSms.setTextColor(Color.parseColor("#8E8E8E"));
                }

            }
        });
        // Setting the text runs the watcher once, so the screen starts with no clear icon, a
        // disabled bind button and a grey send label.
        etPhone.setText("");
    }

    @Override
    public void showAreaPicker(SysAreaNumResponse requestResult) {
        // The picker gets the current region and the area list from the response. A choice updates
        // both the label, for example "region +852", and selectedArea, so later sends and binds
        // use the new prefix.
        SysAreaPPW sysAreaPPW = new SysAreaPPW(this, selectedArea.getRegion(), requestResult.getItems());
        sysAreaPPW.setListener(new OnAreaSelectListener() {
            @Override
            public void onAreaSelected(SysAreaNumItem areaNumItem) {
                tvAreaNum.setText(areaNumItem.getRegion() + " +" + areaNumItem.getPrefix());
                selectedArea = areaNumItem;
            }
        });
        sysAreaPPW.setPopupGravity(Gravity.BOTTOM).showPopupWindow(tvAreaNum);
    }

    private void updateClearIcon(boolean shouldBeShow) {
        if (shouldBeShow) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close_with_shadow, null);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set here to
            // a 17dp square. Without them the icon would not show.
            drawable.setBounds(0, 0, DisplayUtils.dp2px(getApplicationContext(), 17.0F), DisplayUtils.dp2px(getApplicationContext(), 17.0F));
            etPhone.setCompoundDrawables(null, null, drawable, null);
        } else {
            etPhone.setCompoundDrawables(null, null, null, null);
        }

    }

    private void updateBindEnabled(boolean enable) {
        // Bind can be clicked only when a number is entered; the code is checked later, in the
        // click handler.
        btnBinding.setEnabled(enable);
        if (enable) {
            btnBinding.setTextColor(Color.WHITE);
        } else {
            btnBinding.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void initData() {
        // Tapping the clear icon at the right end of the field empties it
        etPhone.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 is the right-hand drawable, which is present only while updateClearIcon
                // is showing it.
                if (etPhone.getCompoundDrawables()[2] != null) {
                    // The touch must land in the strip the icon occupies, between the inner edge
                    // of the compound padding and the right padding. With width 300, paddingRight
                    // 10 and compound padding right 60, x must fall between 240 and 290. Returning
                    // true keeps the field from also handling this tap.
                    if (etPhone.getWidth() - etPhone.getCompoundPaddingRight() < motionEvent.getX() && etPhone.getWidth() - etPhone.getPaddingRight() > motionEvent.getX()) {
                        etPhone.setText("");
                        return true;
                    }
                }
            }
            return false;
        });
        // Must exist before any click handler runs, including the area label's handler set in
        // initView.
        presenter = new BindingPhonePresenterImpl(BindingPhoneActivity.this);
        tvSendSms.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                String telephone = etPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(telephone)) {
                    UserSmsBean smsBean = new UserSmsBean();
                    smsBean.setPhone(formatPhone(telephone));
                    smsBean.setType(3);
                    // The send label turns grey, is disabled and shows a sending text. Cancelling
                    // or closing the captcha, a captcha error or a failed check calls
                    // resetSendButton to undo this.
                    tvSendSms.setText(getString(R.string.be_sending));
                    tvSendSms.setTextColor(Color.parseColor("#FF8E8E8E"));
                    tvSendSms.setEnabled(false);
                    sendSms(smsBean);
                } else {
                    ToastUtils.showToast(getString(R.string.please_input_cell_phone_number));
                }

            }
        });

        btnBinding.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                String telephone = etPhone.getText().toString().trim();
                // Both fields must be non-empty. The code's length is not checked here, unlike in
                // the automatic bind below.
                if (!TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(etAuthCode.getText().toString())) {
                    presenter.bindPhone(formatPhone(telephone), ticket, etAuthCode.getText().toString());
                } else {
                    ToastUtils.showToast(getString(R.string.please_check_your_info));
                }
            }
        });

        etAuthCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Binds as soon as the full code has been entered
                if (etAuthCode.getText().length() == smsLength) {
                    String telephone = etPhone.getText().toString().trim();
                    if (!TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(etAuthCode.getText().toString())) {
                        presenter.bindPhone(formatPhone(telephone), ticket, etAuthCode.getText().toString());
                    } else {
                        ToastUtils.showToast(getString(R.string.please_check_your_info));
                    }
                }
            }
        });
    }

    // Numbers with the 86 prefix are sent without it; others get "prefix-number"
    private String formatPhone(String telephone) {
        // With prefix 852 and 12345678 the result is 852-12345678; with prefix 86 it stays
        // 12345678.
        return selectedArea.getPrefix().equals("86") ? telephone : selectedArea.getPrefix() + "-" + telephone;
    }

    private void sendSms(UserSmsBean smsBean) {
        // The helper is created on the first send and reused for every later one.
        if (smsHelper == null) {
            initSmsHelper();
        }
        smsHelper.setSmsBean(smsBean);
    }

    private void initSmsHelper() {
        smsHelper = new CaptchaHelper(this, new CaptchaCallback() {
            @Override
            public void onCancel() {
                // Closing or cancelling the captcha gives the send label back, so the user can try
                // again.
                resetSendButton();
            }

            @Override
            public void onClose() {
                resetSendButton();
            }

            @Override
            public void onError(String errorMsg) {
                // Captcha callbacks may come off the main thread; resetSendButton posts its
                // own work to the UI thread.
                resetSendButton();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getString(R.string.Verification_failed) + errorMsg);
                    }
                });
            }

            @Override
            public void onValidate(boolean result, String message, UserSmsBean smsBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A passing check puts the captcha value into the request and moves focus
                        // to the code field before asking the presenter to send. A failure
                        // re-enables the send label and shows the message.
                        if (result && smsBean != null) {
                            etAuthCode.requestFocus();
                            smsBean.setNetease_validate(message);
                            presenter.sendVerifyCode(smsBean);
                        } else {
                            resetSendButton();
                            ToastUtils.showToast(message);
                        }
                    }
                });

            }
        });
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    public void onVerifyCodeSent(UserMsgResultResponse sendResultData) {
        ticket = sendResultData.getTicket();
        // A length of 0 or less falls back to 4, so the automatic bind always has a positive
        // target.
        if (sendResultData.getSms_length() <= 0) {
            smsLength = 4;
        } else {
            smsLength = sendResultData.getSms_length();
        }
        ToastUtils.showLongToast(getString(R.string.send_verification_code_success));
        // The resend countdown starts only after a code has actually been sent.
        presenter.startCountdown(60);
    }

    @Override
    public void resetSendButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSendSms.setEnabled(true);
                tvSendSms.setText(R.string.send_verification_code);
                // A reset leaves the label grey, while enableSendButton turns it yellow.
                tvSendSms.setTextColor(Color.parseColor("#FF8E8E8E"));
            }
        });
    }

    @Override
    public void updateCountdown(Long second) {
        // Shows the seconds left in front of the resend text, for example 59 followed by it.
        tvSendSms.setText(second + getString(R.string.resend));
    }


    @Override
    public void enableSendButton() {
        tvSendSms.setEnabled(true);
        tvSendSms.setTextColor(Color.parseColor("#FFFFCD34"));
        tvSendSms.setText(getString(R.string.send_verification_code));
    }

    @Override
    public void onBindSuccess(BaseResponse response) {
        // RESULT_OK tells a caller that started this screen for a result that the number is now
        // bound.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void setPresenter(BindingPhoneContract.BindingPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Only shows the message; the screen stays open.
        ToastUtils.showToast(e.message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The captcha helper is released with the screen, but only if a send created it.
        if (smsHelper != null) {
            smsHelper.destroyCaptcha();
        }
    }
}
