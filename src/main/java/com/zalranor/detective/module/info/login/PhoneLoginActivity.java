/*
 * Runs phone-number login: the user picks a region, requests an SMS code, and logs in with the
 * code, the ticket and the formatted phone, or hands off to the caller for WeChat login. Control
 * goes from the activity to the presenter and comes back through the View2 callbacks. checkPhone
 * leads to onVerifyNeeded, which sends the SMS either directly or after the captcha. onSmsSent
 * stores the ticket and code length and starts a 60-second countdown that ends in
 * onCountdownComplete. The presenter field is set only when initData constructs
 * PhoneLoginPresenter, whose constructor calls onSuccess2. Each exit path, whether login success,
 * back or WeChat, sets RESULT_OK with otherLogin and checked extras, then finishes.
 */
package com.zalranor.detective.module.info.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.PhoneCheckBean;
import com.zalranor.detective.model.source.bean.UserLoginBean;
import com.zalranor.detective.model.source.bean.UserSmsBean;
import com.zalranor.detective.model.source.response.PhoneNeedVarifyRes;
import com.zalranor.detective.model.source.response.SysAreaNumItem;
import com.zalranor.detective.model.source.response.SysAreaNumResponse;
import com.zalranor.detective.model.source.response.UserLoginResponse;
import com.zalranor.detective.model.source.response.UserMsgResultResponse;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.captcha.CaptchaCallback;
import com.zalranor.detective.utils.captcha.CaptchaHelper;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;

public class PhoneLoginActivity extends BaseActivity implements PhoneLoginContract.View2 {

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendSmsView;
    private TextView areaNumView;
    private CheckBox agreeCheckBox;
    private PhoneLoginContract.Presenter presenter;
    private TextView rulesView;
    private CaptchaHelper captchaHelper;

    /**
     * Ticket from the last successful SMS send. It keeps its initial value until onSmsSent, and
     * both login triggers send whatever it currently holds.
     */
    private String ticket = "";
    /**
     * Code length at which typing into codeEdit submits login by itself. onSmsSent replaces it
     * with the server value, or falls back to 4.
     */
    private int smsLength = 4;
    /**
     * Region whose prefix formatPhone reads. It is replaced only when the user picks an entry in
     * the area popup.
     */
    private SysAreaNumItem selectedArea = SysAreaPPW.Companion.getDefaultArea();

    public static Intent getStartIntent(Context context) {
        return new Intent(context, PhoneLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBar(this, null);
    }

    /**
     * Guards the SMS and phone-login actions. When the box is unchecked it shows a toast and
     * returns false. WeChat login and back skip this check and report the box state in the result
     * instead.
     */
    private boolean checkAgreement() {
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast(getString(R.string.agree_protocol_talent_use));
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        agreeCheckBox = findViewById(R.id.cbTips);
        View frameLayout = findViewById(R.id.flTips);
        // Tapping the surrounding frame toggles the checkbox, so the whole tip area works as its
        // touch target.
        frameLayout.setOnClickListener(new OnNoDoubleClickListener2(50) {
            @Override
            public void onNoDoubleClick(View v) {
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
            }
        });
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_verification_code);
        sendSmsView = findViewById(R.id.tv_send_sms);
        sendSmsView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!checkAgreement()) {
                    return;
                }
                AnalyticsTracker.trackAnonymousLogin("sendsms");
                // Only an empty field is rejected here. The trimmed number goes to checkPhone
                // after formatPhone adds any region prefix, and the same formatted string comes
                // back in onVerifyNeeded.
                String phoneText = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneText)) {
                    presenter.checkPhone(new PhoneCheckBean(formatPhone(phoneText)));
                } else {
                    ToastUtils.showToast(getString(R.string.please_input_cell_phone_number));
                }
            }
        });
        areaNumView = findViewById(R.id.tvAreaNum);
        areaNumView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // No popup is shown until the region list arrives in showAreaNumList.
                presenter.requestAreaNumList();
            }
        });
        rulesView = findViewById(R.id.tvRules);
        rulesView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(CommonWebViewActivity.getStartIntent(PhoneLoginActivity.this, ApiUrls.getWebUrl("/rules/unlogin")));
            }
        });
        View btnLogin = findViewById(R.id.ll_phone_login);
        btnLogin.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!checkAgreement()) {
                    return;
                }
                AnalyticsTracker.trackAnonymousLogin("phone2");
                // Nothing requires an SMS to have been sent first. Without one, ticket still holds
                // its initial value and the code is whatever was typed.
                UserLoginBean userLoginBean = new UserLoginBean();
                userLoginBean.setCode(codeEdit.getText().toString().trim());
                userLoginBean.setTicket(ticket);
                userLoginBean.setPhone(formatPhone(phoneEdit.getText().toString().trim()));
                userLoginBean.setDistinct_id(AnalyticsTracker.getAnonymousId2());
                presenter.loginByPhone(userLoginBean, "phone");
            }
        });
        btnLogin.setBackgroundDrawable(DrawableUtils.getDrawable(this, R.drawable.bg_login_button));
        View wxLoginLayout = findViewById(R.id.ll_other_login);
        wxLoginLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                AnalyticsTracker.trackAnonymousLogin("wx2");
                loginByWechat();
            }
        });
        // Sets the default region label text. This does not change selectedArea, which keeps the
        // value from getDefaultArea.
        setAgreementText((TextView) findViewById(R.id.tv_tips));
        setAreaNum(getString(R.string.china), "+86");

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the raw, untrimmed length with smsLength. With smsLength 6, typing the
                // sixth character submits the same login as the button. Typing a seventh does
                // nothing, but deleting back to six submits again.
                if (codeEdit.getText().length() == smsLength) {
                    if (!checkAgreement()) {
                        return;
                    }
                    AnalyticsTracker.trackAnonymousLogin("phone2");
                    UserLoginBean userLoginBean = new UserLoginBean();
                    userLoginBean.setCode(codeEdit.getText().toString().trim());
                    userLoginBean.setTicket(ticket);
                    userLoginBean.setPhone(formatPhone(phoneEdit.getText().toString().trim()));
                    userLoginBean.setDistinct_id(AnalyticsTracker.getAnonymousId2());
                    presenter.loginByPhone(userLoginBean, "phone");
                }
            }
        });
    }

    private void setAgreementText(TextView textView) {
        // The transparent highlight hides the tap flash on the links. LinkMovementMethod is what
        // lets the ClickableSpan pieces receive taps at all.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The final text is the consent string, the agreement link, the "and" string, then the
        // privacy link. Each link span covers its whole piece.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.login_expression_consent));
        String userAgreement = getString(R.string.user_agreement);
        SpannableString spannableString = new SpannableString(userAgreement);
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(@NonNull View widget) {
                                        startActivity(CommonWebViewActivity.getStartIntent(PhoneLoginActivity.this, ApiUrls.getWebUrl("/mp/agreement")));
                                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(false);
                                        ds.setAntiAlias(true);
                                        ds.setColor(getResources().getColor(R.color.yellow_v2));
                                    }
                                }

                , 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ssb.append(spannableString);
        ssb.append(getString(R.string.and));
        String userPrivacyPolicy = getString(R.string.user_privacy_policy);
        SpannableString spannableString1 = new SpannableString(userPrivacyPolicy);
        spannableString1.setSpan(new ClickableSpan() {
                                     @Override
                                     @SensorsDataInstrumented
                                     public void onClick(@NonNull View widget) {
                                         startActivity(CommonWebViewActivity.getStartIntent(PhoneLoginActivity.this, ApiUrls.getWebUrl("/mp/privacy")));
                                         SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                     }

                                     @Override
                                     public void updateDrawState(TextPaint ds) {
                                         super.updateDrawState(ds);
                                         ds.setUnderlineText(false);
                                         ds.setAntiAlias(true);
                                         ds.setColor(getResources().getColor(R.color.yellow_v2));
                                     }
                                 }

                , 0, spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ssb.append(spannableString1);
        textView.setText(ssb);
    }

    /**
     * Disables the send button until resetSendButton or onCountdownComplete re-enables it.
     * need_verify == 1 sends the request through the captcha first; any other value sends the SMS
     * directly.
     */
    @Override
    public void onVerifyNeeded(PhoneNeedVarifyRes phoneNeedVarifyRes, String phone) {
        UserSmsBean userSmsBean = new UserSmsBean();
        userSmsBean.setPhone(phone);
        userSmsBean.setType(1);
        sendSmsView.setText(getString(R.string.be_sending));
        sendSmsView.setTextColor(Color.parseColor("#80FFFFFF"));
        sendSmsView.setEnabled(false);
        // Any need_verify value other than 1, including 0, skips the captcha.
        if (phoneNeedVarifyRes.getNeed_verify() == 1) {
            sendSmsCode(userSmsBean);
        } else {
            presenter.sendSms(userSmsBean);
        }
    }

    /**
     * 处理中国地区区号，中国地区不拼接区号
     *
     * @param phoneNumber 手机号码
     */
    private String formatPhone(String phoneNumber) {
        // Example: prefix 44 with 12345678 gives "44-12345678", while prefix 86 keeps "12345678"
        // unchanged.
        String prefix = selectedArea.getPrefix();
        String phone;
        if (prefix.equals("86")) {
            phone = phoneNumber;
        } else {
            phone = selectedArea.getPrefix() + "-" + phoneNumber;
        }
        return phone;
    }

    private void setAreaNum(String areaNum, String prefix) {
        // The label shows the region name, two spaces, then the prefix span drawn in white.
        areaNumView.setText(areaNum);
        areaNumView.append("  ");
        SpannableString spannableString = new SpannableString(prefix);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        areaNumView.append(spannableString);
    }

    @Override
    public void showAreaNumList(SysAreaNumResponse sysAreaNumResponse) {
        // A new popup is built each time the list arrives, given the current region name and the
        // server's items.
        SysAreaPPW sysAreaPPW = new SysAreaPPW(this, selectedArea.getRegion(), sysAreaNumResponse.getItems());
        sysAreaPPW.setListener(new OnAreaSelectListener() {

            @Override
            public void onAreaSelected(@NonNull SysAreaNumItem sysAreaNumItem) {
                setAreaNum(sysAreaNumItem.getRegion(), sysAreaNumItem.getPrefix());
                // Once selectedArea changes, formatPhone uses the new prefix for the next send and
                // login.
                selectedArea = sysAreaNumItem;
            }
        });
        sysAreaPPW.setPopupGravity(Gravity.BOTTOM).showPopupWindow(areaNumView);
    }

    /**
     * Created lazily on first need. Every failure, close or cancel goes through
     * resetSendButton, so the send button never stays disabled.
     */
    private void initCaptcha() {
        captchaHelper = new CaptchaHelper(this, new CaptchaCallback() {
            @Override
            public void onValidate(boolean result, String fallbackUrl, UserSmsBean smsBean) {
                // UI work is posted with runOnUiThread, so this callback can be invoked from any
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result && smsBean != null) {
                            codeEdit.requestFocus();
                            // On success, the string passed as fallbackUrl is stored as the
                            // netease validate value before sendSms. On failure, the same string
                            // is shown as the toast text.
                            smsBean.setNetease_validate(fallbackUrl);
                            presenter.sendSms(smsBean);
                        } else {
                            resetSendButton();
                            ToastUtils.showToast(fallbackUrl);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                // resetSendButton posts to the UI thread itself, so it can run here before the
                // toast is posted.
                resetSendButton();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getString(R.string.verification_fail) + errorMsg);
                    }
                });
            }

            @Override
            public void onClose() {
                resetSendButton();
            }

            @Override
            public void onCancel() {
                resetSendButton();
            }
        });
    }

    @Override
    protected void initData() {
        // The new presenter is not kept from this expression. Its constructor hands itself back
        // through onSuccess2.
        new PhoneLoginPresenter(this);
        ((ImageView) findViewById(R.id.iv_other_login)).setImageResource(R.drawable.ic_login_wx);
        ((TextView) findViewById(R.id.tv_other_login)).setText(getString(R.string.wx_login));
    }

    private void sendSmsCode(UserSmsBean userSmsBean) {
        // A captcha setup failure is reported to Bugly and swallowed. In that case the send button
        // is enabled again.
        try {
            if (captchaHelper == null) {
                initCaptcha();
            }
            // Hands the request to the helper. onValidate later receives a UserSmsBean and sends
            // that one after a successful check.
            captchaHelper.setSmsBean(userSmsBean);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            resetSendButton();
        }
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void onSuccess2(PhoneLoginContract.Presenter presenter) {
        // Called from the PhoneLoginPresenter constructor. Until then presenter is null, so no
        // click handler may run before initData.
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Only shows the message. The send button is re-enabled by sendSms's onError path, not
        // here.
        ToastUtils.showToast(e.message);
    }

    @Override
    public void onSmsSent(UserMsgResultResponse response) {
        ticket = response.getTicket();
        // A missing or non-positive length keeps auto-login at 4 characters. For example,
        // sms_length 6 makes the sixth typed character submit.
        if (response.getSms_length() <= 0) {
            smsLength = 4;
        } else {
            smsLength = response.getSms_length();
        }
        ToastUtils.showLongToast(getString(R.string.send_verification_code_success_a));
        // The countdown is fixed at 60 seconds regardless of the response. The send button stays
        // disabled until onCountdownComplete.
        presenter.startCountdown(60);
    }

    @Override
    public void resetSendButton() {
        // Posts to the UI thread so captcha and presenter callbacks can call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendSmsView.setEnabled(true);
                sendSmsView.setTextColor(getResources().getColor(R.color.white));
                sendSmsView.setText(getString(R.string.send_verification_code));
            }
        });
    }

    @Override
    public void onLoginSuccess(UserLoginResponse loginResponse, String localType) {
        // localType is the loginType given to loginByPhone, which is "phone" for both triggers on
        // this screen.
        UserPreferences.getInstance().setLoginLocalTag(localType);

        // The caller receives the login response with otherLogin false. checked is always true on
        // this path, unlike dismissLoading.
        Intent intent = new Intent();
        intent.putExtra("otherLogin", false);
        intent.putExtra("UserLoginResponse", loginResponse);
        setResult(RESULT_OK, intent);
        AnalyticsTracker.loginUser(String.valueOf(loginResponse.getId()));
        AnalyticsTracker.pushUmengId(PushAgent.getInstance(this).getRegistrationId());
        intent.putExtra("checked", true);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Does not call super. Back closes the screen through dismissLoading, so the caller still
        // gets RESULT_OK with otherLogin false.
        dismissLoading(false);
    }


    public void loginByWechat() {
        // No WeChat request is made here. The screen only finishes with otherLogin true in its
        // result.
        dismissLoading(true);
    }

    private void dismissLoading(boolean otherLogin) {
        Intent intent = new Intent();
        intent.putExtra("otherLogin", otherLogin);
        // Reports the current box state, so the caller learns whether the agreement was accepted
        // even when leaving without logging in.
        intent.putExtra("checked", agreeCheckBox.isChecked());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void showCountdown(Long second) {
        // Example: 59 shows as "59" followed by the resend string. Values run from 60 down to 0.
        sendSmsView.setText(second + getString(R.string.resend));
    }

    @Override
    public void onCountdownComplete() {
        // Sets the button directly, without runOnUiThread, because the countdown is observed on
        // the main thread. The result matches resetSendButton.
        sendSmsView.setEnabled(true);
        sendSmsView.setTextColor(getResources().getColor(R.color.white));
        sendSmsView.setText(getString(R.string.send_verification_code));
    }

    @Override
    public void onBindingResult(boolean isSuccess, boolean isBindingFlow) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // captchaHelper exists only if a captcha was needed at least once on this screen.
        if (captchaHelper != null) {
            captchaHelper.destroyCaptcha();
        }
    }
}
