/*
 * Runs the sign-in screen, where a user logs in with WeChat, Facebook, a Huawei or game-center
 * account, one-tap login, or a separate phone screen, and then routes the user onward after login.
 * Every login button first checks the agreement checkbox. The agreement dialog opened from
 * initData calls initSdks, which creates the one-tap manager and registers the Facebook callback.
 * Each provider's token or code goes to the PhoneLoginContract presenter, which reports back
 * through onLoginSuccess; that method stores the profile, may ask for real-name certification, and
 * then hands off to routeAfterLogin. Results from other screens and SDKs come back through
 * onActivityResult by request code, and WeChat results arrive as a WXLoginEvent on the event bus.
 */
package com.zalranor.detective.module.info.login;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltaren.convert.ChineseUtils;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.geetest.onelogin.OneLoginHelper;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.event.ExitBackgroundTaskEvent;
import com.zalranor.detective.model.event.WXLoginEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.BindingPhoneBean;
import com.zalranor.detective.model.source.bean.OppoLoginBean;
import com.zalranor.detective.model.source.bean.UserFBLoginBean;
import com.zalranor.detective.model.source.bean.UserHWLoginBean;
import com.zalranor.detective.model.source.bean.UserLoginBean;
import com.zalranor.detective.model.source.bean.UserSNSLoginBean;
import com.zalranor.detective.model.source.response.PhoneNeedVarifyRes;
import com.zalranor.detective.model.source.response.SysAreaNumResponse;
import com.zalranor.detective.model.source.response.UserLoginResponse;
import com.zalranor.detective.model.source.response.UserMsgResultResponse;
import com.zalranor.detective.module.game.binding.bindingphone.BindingPhoneActivity;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.info.login.agreement.AgreementFragment;
import com.zalranor.detective.module.info.login.perfect.PerfectInfoActivity;
import com.zalranor.detective.module.info.usercertified.UserCertifiedDialogFragment;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.ExitUtils;
import com.zalranor.detective.utils.PackageUtils;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.utils.onelogin.OneLoginCallback;
import com.zalranor.detective.utils.onelogin.OneLoginManager;
import com.zalranor.detective.utils.pay.PayHelper;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.traditional.TransTextView;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements PhoneLoginContract.View2 {


    /**
     * WeChat API handle created in initWeChat during initData; loginWeChat uses it, both from the
     * button and from a 105 result asking for the other login.
     */
    private IWXAPI wxApi;


    /**
     * Created in registerFacebookCallback inside initSdks, so it stays null until the agreement
     * dialog reports a result; onActivityResult and onDestroy check for that.
     */
    private CallbackManager facebookCallbackManager;

    /**
     * Assigned only through onSuccess2; every server login, the system config request and phone
     * binding go through it.
     */
    private PhoneLoginContract.Presenter presenter;

    /**
     * Builds the intent but does not start it; posting ExitBackgroundTaskEvent comes first.
     * CLEAR_TASK together with NEW_TASK removes every activity in the existing task, so login
     * becomes the only screen in it.
     */
    public static Intent start(Context context) {
        EventBusUtils.post(new ExitBackgroundTaskEvent());
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Time of the back press that last showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackTime;

    /**
     * The login gate read by checkProtocolAgreed; it is ticked by the agreement dialog, by a
     * RESULT_OK from either web page (124) and by taps on the tips area, and unticked by a 105
     * result.
     */
    private CheckBox agreeCheckBox;

    /**
     * Facebook row; besides taking clicks, its visibility decides which channel icon and which
     * Facebook badge are shown.
     */
    private View fbLoginView;

    /**
     * Spacer hidden when the Facebook app is missing, or when the pay channel is neither 1 nor 3.
     */
    private View spaceView;

    /**
     * oneLoginIcon is the Facebook badge used when the Facebook row and the channel row are both
     * visible; the lastLogin icons mark the method stored as the local login tag.
     */
    private ImageView otherLoginIcon, phoneLoginIcon, oneLoginIcon, lastLoginPhoneIcon, lastLoginWxIcon, lastLoginHwIcon, lastLoginFbIcon;

    private TextView otherLoginText;

    /**
     * Null until initSdks runs; while null, the phone button opens PhoneLoginActivity directly and
     * routeAfterLogin never tries one-tap binding.
     */
    private OneLoginManager oneLoginManager;

    /**
     * Set from the ok flag of a one-tap attempt; once true, later phone clicks skip one-tap and
     * open the phone screen.
     */
    private boolean oneLoginHandled = false;

    /**
     * True when the response's has_info is 0; enterHome then sends the user to PerfectInfoActivity
     * instead of home.
     */
    private boolean hasNoInfo;

    /**
     * Last response passed to onLoginSuccess; enterHome refuses to continue while it is null.
     */
    private UserLoginResponse loginResponse;

    /**
     * Local tag read once in initView: "phone", "wx", "hwoppo" and "fb" each select a badge.
     * "hwoppo" covers both Huawei and game-center logins, because both presenter calls use it.
     */
    private String lastLoginType;

    /**
     * Data URI of the launching intent, handed on by goHome and goPerfectInfo so a deep link
     * survives the login.
     */
    private Uri deepLinkUri = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Gives this screen its own enter animation and no exit animation for the screen it
        // replaces.
        overridePendingTransition(R.anim.anim_enter_login, 0);
        super.onCreate(savedInstanceState);
        //去除登录的缓存
        UserPreferences.getInstance().clearUserData();

        Intent intent = getIntent();

        // Keeps only the data URI of the intent; with no intent or no data it stays null and no
        // link is forwarded.
        if (intent != null) deepLinkUri = intent.getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void setupStatusBar() {

        StatusBarUtils.setStatusBar(this, null);
    }

    /**
     * Left empty: this activity sends no code, so it has no send button to reset.
     */
    @Override
    public void resetSendButton() {

    }

    /**
     * Returns the checkbox state and, when it is unchecked, also shows the agree-first toast;
     * callers only need to stop on false.
     */
    private boolean checkProtocolAgreed() {
        if (agreeCheckBox.isChecked()) {
            return true;
        } else {
            ToastUtils.showToast(getString(R.string.agree_protocol_talent_use));
            return false;
        }
    }

    @Override
    protected void initView() {
        // Sets the "islogout" flag in the default MMKV store back to false each time the login
        // view is built.
        MMKV kv = MMKV.defaultMMKV();
        kv.encode("islogout", false);

        lastLoginPhoneIcon = (ImageView) findViewById(R.id.ivLastloginPhone);
        lastLoginWxIcon = (ImageView) findViewById(R.id.ivLastloginWx);
        oneLoginIcon = (ImageView) findViewById(R.id.ivLastloginfbOne);
        lastLoginHwIcon = (ImageView) findViewById(R.id.ivLastloginHw);
        lastLoginFbIcon = (ImageView) findViewById(R.id.ivLastloginFB);
        spaceView = findViewById(R.id.spaceView);

        lastLoginType = UserPreferences.getInstance().getLoginLocalTag();
        // Badge for the previous login method; "fb" is handled at the end of initView, because its
        // badge depends on which rows end up visible.
        if (lastLoginType.equals("phone")) {
            lastLoginPhoneIcon.setVisibility(View.VISIBLE);
        } else if (lastLoginType.equals("wx")) {
            lastLoginWxIcon.setVisibility(View.VISIBLE);
        } else if (lastLoginType.equals("hwoppo")) {
            lastLoginHwIcon.setVisibility(View.VISIBLE);
        }

        agreeCheckBox = findViewById(R.id.cbTips);
        // A tap anywhere on the tips area flips the checkbox, so the user does not have to hit the
        // box itself.
        findViewById(R.id.flTips).setOnClickListener(new OnNoDoubleClickListener2(50) {
            @Override
            public void onNoDoubleClick(View view) {
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
            }
        });

        // The Facebook row appears only when the Facebook app package is installed; otherwise the
        // spacer is hidden.
        if (PackageUtils.Companion.isAppInstalled("com.facebook.katana", this)) {
            View ll_fb_login = findViewById(R.id.ll_fb_login);
            ll_fb_login.setVisibility(View.VISIBLE);
            ll_fb_login.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_login_button));
            ll_fb_login.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (checkProtocolAgreed()) {
                        AnalyticsTracker.trackAnonymousLogin("fb");
                        loginFacebook();
                    }
                }
            });
        } else {
            spaceView.setVisibility(View.GONE);
        }

        // Pay channel 1 shows the channel row as Huawei sign-in. Channel 3 reuses the same row
        // with a different icon and label for loginOppo. Any other value leaves the row as laid
        // out.
        if (PayHelper.Companion.getPayChannel() == 1) {
            final View ll_login_hw = findViewById(R.id.ll_login_hw);
            ll_login_hw.setVisibility(View.VISIBLE);
            if (lastLoginType.equals("hwoppo")) {
                lastLoginHwIcon.setVisibility(View.VISIBLE);
            }
            ll_login_hw.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_login_button));
            ll_login_hw.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (checkProtocolAgreed()) {
                        AnalyticsTracker.trackAnonymousLogin("hw");
                        loginHuawei();
                    }
                }
            });
        } else if (PayHelper.Companion.getPayChannel() == 3) {
            final View ll_login_hw = findViewById(R.id.ll_login_hw);
            ll_login_hw.setVisibility(View.VISIBLE);
            if (lastLoginType.equals("hwoppo")) {
                lastLoginHwIcon.setVisibility(View.VISIBLE);
            }

            ImageView iv_login_hw = ll_login_hw.findViewById(R.id.iv_login_hw);
            fbLoginView = findViewById(R.id.ll_fb_login);
            // When the Facebook row and this row are both visible, the "loginone" icon variant is
            // used; otherwise the plain icon.
            if (fbLoginView.getVisibility() == View.VISIBLE && ll_login_hw.getVisibility() == View.VISIBLE) {
                iv_login_hw.setImageResource(R.drawable.ic_oppo_loginone);

            } else {
                iv_login_hw.setImageResource(R.drawable.ic_oppo_login);
            }
            TextView tv_login_hw = (TextView) ll_login_hw.findViewById(R.id.tv_login_hw);
            tv_login_hw.setText(getString(R.string.huantai_account_number_login));
            ll_login_hw.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_login_button));
            ll_login_hw.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (checkProtocolAgreed()) {
                        AnalyticsTracker.trackAnonymousLogin("oppo");
                        loginOppo();
                    }
                }
            });
        }
        // The spacer is kept only for channels 1 and 3; every other channel hides it, whatever the
        // Facebook check decided.
        if (PayHelper.Companion.getPayChannel() == 3 || PayHelper.Companion.getPayChannel() == 1) {

        } else {
            spaceView.setVisibility(View.GONE);
        }
        final View ll_other_login = findViewById(R.id.ll_other_login);
        otherLoginIcon = (ImageView) findViewById(R.id.iv_other_login);
        phoneLoginIcon = (ImageView) findViewById(R.id.iv_phone_login);
        otherLoginText = (TextView) findViewById(R.id.tv_other_login);
        ll_other_login.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_login_button));
        // Despite its id, the ll_other_login row starts the WeChat login.
        ll_other_login.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {

                if (checkProtocolAgreed()) {
                    AnalyticsTracker.trackAnonymousLogin("wx");
                    loginWeChat();
                }
            }
        });
        fbLoginView = findViewById(R.id.ll_fb_login);
        fbLoginView.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_login_button));
        // Attached whether or not the row is visible; when Facebook is installed, it replaces the
        // listener set earlier with the same behaviour.
        fbLoginView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {

                if (checkProtocolAgreed()) {
                    AnalyticsTracker.trackAnonymousLogin("fb");
                    loginFacebook();
                }
            }
        });


        final View ll_phone_login = findViewById(R.id.ll_phone_login);
        ll_phone_login.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_login_button));
        ll_phone_login.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (checkProtocolAgreed()) {
                    AnalyticsTracker.trackAnonymousLogin("phone");
                    // One-tap login is tried only after initSdks has created the manager, when no
                    // earlier attempt has reported ok, and while the SDK's pre-fetched token is
                    // still valid. If any of these fails, the click opens the phone screen.
                    if (oneLoginManager != null && !oneLoginHandled && OneLoginHelper.with().isPreGetTokenResultValidate()) {
                        oneLoginManager.requestLogin(new OneLoginCallback() {
                            @Override
                            public void onLoginFailure(final boolean ok, String msg) {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showToast(msg);
                                }
                                oneLoginHandled = ok;
                                if (ok) {
                                    ll_phone_login.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_phone_login.performClick();
                                        }
                                    }, 250 + 140);
                                }
                            }

                            @Override
                            public void onLoginSuccess(String processId, String accessToken, String authCode) {
                                // The one-tap process id, token and auth code go to the server
                                // with the analytics anonymous id, tagged "phone" like the phone
                                // screen's logins.
                                UserLoginBean userLoginBean = new UserLoginBean();
                                UserLoginBean.OneLoginBean oneLoginBean = new UserLoginBean.OneLoginBean();
                                oneLoginBean.setAuthcode(authCode);
                                oneLoginBean.setProcess_id(processId);
                                oneLoginBean.setToken(accessToken);
                                userLoginBean.setOnelogin(oneLoginBean);
                                userLoginBean.setDistinct_id(AnalyticsTracker.getAnonymousId2());
                                presenter.loginByPhone(userLoginBean, "phone");
                            }
                        }, 0);
                        // Stops the click here; the phone screen opens only if one-tap later
                        // reports ok.
                        return;
                    }

                    // On Lollipop and later the phone screen opens with a shared-element
                    // transition for the logo, both icons and the tips text; its result comes back
                    // as request 105.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        List<Pair<View, String>> sharedElements = new ArrayList<>();
                        sharedElements.add(Pair.create(findViewById(R.id.iv_login_logo), "share_logo"));
                        sharedElements.add(Pair.create(otherLoginIcon, "icon_share_other_login"));
                        sharedElements.add(Pair.create(phoneLoginIcon, "icon_share_phone_login"));
                        sharedElements.add(Pair.create(findViewById(R.id.tv_tips), "share_app_tips"));
                        Pair<View, String>[] shareEles = sharedElements.toArray(new Pair[sharedElements.size()]);

                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(LoginActivity.this, shareEles);
                        startActivityForResult(PhoneLoginActivity.getStartIntent(LoginActivity.this), 105, options.toBundle());

                    } else {
                        startActivityForResult(PhoneLoginActivity.getStartIntent(LoginActivity.this), 105);

                    }
                }
            }
        });

        setupAgreementText((TextView) findViewById(R.id.tv_tips));
        View ll_login_hw = findViewById(R.id.ll_login_hw);
        // The Facebook badge goes on ivLastloginfbOne when both the Facebook and channel rows are
        // visible, and on ivLastloginFB otherwise.
        if (lastLoginType.equals("fb") && fbLoginView.getVisibility() == View.VISIBLE && ll_login_hw.getVisibility() == View.VISIBLE) {
            oneLoginIcon.setVisibility(View.VISIBLE);
        } else if (lastLoginType.equals("fb")) {
            lastLoginFbIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads a string resource and, when t2s is set, converts it to Traditional Chinese.
     */
    private String getLocalizedString(int resId, boolean t2s) {
        String locString = StringHelper.getResourceString(resId);

        if (t2s) {
            locString = ChineseUtils.toTraditional(locString);
        }
        return locString;
    }

    private void setupAgreementText(TextView tipsTv) {
        // A transparent highlight stops the tapped link from being tinted; LinkMovementMethod is
        // what makes clicks on ClickableSpan reach onClick.
        tipsTv.setHighlightColor(0x00000000);
        tipsTv.setMovementMethod(LinkMovementMethod.getInstance());
        boolean t2s = false;

        // For a TransTextView, traditional mode is turned on and every piece below is converted
        // before it is joined.
        if (tipsTv instanceof TransTextView) {
            ((TransTextView) tipsTv).setTraditionalEnabled(true);
            t2s = true;
        }

        // Assembled as consent text, user-agreement link, the word "and", then the privacy link;
        // only the two link pieces carry spans.
        SpannableStringBuilder text = new SpannableStringBuilder(getLocalizedString(R.string.login_expression_consent, t2s));
        SpannableString userAgreeText = new SpannableString(getLocalizedString(R.string.user_agreement, t2s));

        userAgreeText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the agreement page for request 124; onActivityResult ticks the checkbox
                // when that page returns RESULT_OK.
                startActivityForResult(CommonWebViewActivity.newIntent(LoginActivity.this, ApiUrls.getWebUrl("/mp/agreement"), 2), 124);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setAntiAlias(true);
                ds.setColor(getResources().getColor(R.color.yellow_v2));
            }
        }, 0, userAgreeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.append(userAgreeText);
        text.append(getLocalizedString(R.string.and, t2s));
        SpannableString privacyText = new SpannableString(getLocalizedString(R.string.user_privacy_policy, t2s));
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Privacy page, also on request 124, so agreeing there ticks the same checkbox.
                startActivityForResult(CommonWebViewActivity.newIntent(LoginActivity.this, ApiUrls.getWebUrl("/mp/privacy"), 1), 124);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setAntiAlias(true);
                ds.setColor(getResources().getColor(R.color.yellow_v2));
            }
        }, 0, privacyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        text.append(privacyText);
        tipsTv.setText(text);
    }

    /**
     * SDK login must succeed before fetchOppoToken can ask for the token; a failure toast ends
     * with the SDK's result code.
     */
    private void loginOppo() {
        GameCenterSDK.getInstance().doLogin(this, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                fetchOppoToken();
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                ToastUtils.showToast(getString(R.string.oppn_login_fail) + resultCode);
            }
        });
    }

    /**
     * Parses resultMsg as JSON. getString throws JSONException when "token" or "ssoid" is missing,
     * which lands in the catch toast. Both values, plus the anonymous id, go to the presenter
     * under the "hwoppo" tag.
     */
    private void fetchOppoToken() {
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                try {
                    JSONObject json = new JSONObject(resultMsg);
                    String oppoToken = json.getString("token");
                    String ssoid = json.getString("ssoid");
                    if (oppoToken == null || ssoid == null) {
                        ToastUtils.showToast(getString(R.string.oppn_login_fail));
                        return;
                    }
                    presenter.loginOppo(new OppoLoginBean(ssoid, oppoToken, AnalyticsTracker.getAnonymousId2()), "hwoppo");

                } catch (JSONException e) {
                    ToastUtils.showToast(getString(R.string.oppn_login_fail_exception));
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                ToastUtils.showToast(getString(R.string.oppo_login_get_info_fail) + resultCode);
            }
        });
    }

    /**
     * Asks Huawei ID for an authorization code rather than only a profile; the sign-in screen
     * returns on request 125.
     */
    private void loginHuawei() {
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(this, authParams);
        startActivityForResult(service.getSignInIntent(), 125);
    }


    /**
     * Runs from the agreement callback rather than onCreate, so the SDKs start only after the
     * dialog answers; until then oneLoginManager and facebookCallbackManager stay null.
     */
    private void initSdks() {
        App.getInstance().initMainSdks(true);
        SensorsDataAPI.sharedInstance().enableNetworkRequest(true);
        oneLoginManager = new OneLoginManager(this);

        // The pay SDK is set up only when payment is supported on this build's channel.
        if (PayHelper.Companion.isPaySupported()) {
            PayHelper.Companion.initSdk(this);
        }

        /**
         * 初始化facebook
         */
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Auto-init and full initialization follow sdkInitialize, and the callback is registered
        // last, once the SDK is ready.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        registerFacebookCallback();


    }

    @Override
    protected void initData() {
        // The presenter constructor calls onSuccess2 on this view, so presenter is assigned
        // before requestSysConfig() runs.
        new PhoneLoginPresenter(this);
        // Runs right after the presenter is attached, before WeChat setup and event registration.
        presenter.requestSysConfig();
        initWeChat();
        // Must be registered before WeChat can answer, because its result arrives only as a
        // WXLoginEvent on onEvent.
        EventBusUtils.register(this);
        showAgreementDialog();
        // Row setup is repeated after the views exist; listeners set here replace the ones
        // attached in initView.
        if (PackageUtils.Companion.isAppInstalled("com.facebook.katana", this)) {
            fbLoginView.setVisibility(View.VISIBLE);
            // With Facebook installed and "wx" as the last tag, the WeChat badge is shown again.
            if (UserPreferences.getInstance().getLoginLocalTag().equals("wx")) {
                lastLoginWxIcon.setVisibility(View.VISIBLE);
            }
        } else {
            spaceView.setVisibility(View.GONE);
        }

        // Same channel rule as in initView: 1 is Huawei, 3 is the game-center login, any other
        // value leaves the row alone.
        if (PayHelper.Companion.getPayChannel() == 1) {
            final View ll_login_hw = findViewById(R.id.ll_login_hw);
            ll_login_hw.setVisibility(View.VISIBLE);
            ll_login_hw.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_login_button));
            ll_login_hw.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (checkProtocolAgreed()) {
                        AnalyticsTracker.trackAnonymousLogin("hw");
                        loginHuawei();
                    }
                }
            });
        } else if (PayHelper.Companion.getPayChannel() == 3) {
            final View ll_login_hw = findViewById(R.id.ll_login_hw);
            ll_login_hw.setVisibility(View.VISIBLE);

            ImageView iv_login_hw = ll_login_hw.findViewById(R.id.iv_login_hw);
            fbLoginView = findViewById(R.id.ll_fb_login);
            if (fbLoginView.getVisibility() == View.VISIBLE && ll_login_hw.getVisibility() == View.VISIBLE) {
                iv_login_hw.setImageResource(R.drawable.ic_oppo_loginone);
            } else {
                iv_login_hw.setImageResource(R.drawable.ic_oppo_login);
            }
            TextView tv_login_hw = (TextView) ll_login_hw.findViewById(R.id.tv_login_hw);
            tv_login_hw.setText(getString(R.string.huantai_account_number_login));
            ll_login_hw.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_login_button));
            ll_login_hw.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (checkProtocolAgreed()) {
                        AnalyticsTracker.trackAnonymousLogin("oppo");
                        loginOppo();
                    }
                }
            });

        }
        // Hides the spacer for any channel other than 1 or 3.
        if (PayHelper.Companion.getPayChannel() == 3 || PayHelper.Companion.getPayChannel() == 1) {

        } else {
            spaceView.setVisibility(View.GONE);
        }

        View ll_login_hw = findViewById(R.id.ll_login_hw);

        // Facebook badge choice depends on both rows, so it runs after all visibility changes
        // above.
        if (lastLoginType.equals("fb") && fbLoginView.getVisibility() == View.VISIBLE && ll_login_hw.getVisibility() == View.VISIBLE) {
            oneLoginIcon.setVisibility(View.VISIBLE);
        } else if (lastLoginType.equals("fb")) {
            lastLoginFbIcon.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The manager receives Facebook's activity result through onActivityResult and calls this
     * callback.
     */
    private void registerFacebookCallback() {
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the access token string and the anonymous id are sent; the presenter logs
                // in under the "fb" tag.
                String token = loginResult.getAccessToken().getToken();
                UserFBLoginBean userFBLoginBean = new UserFBLoginBean(token, AnalyticsTracker.getAnonymousId2());
                presenter.loginFacebook(userFBLoginBean, "fb");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                // The error toast appends the exception's text to the generic failure string.
                ToastUtils.showToast(getString(R.string.login_fail) + e.toString());
            }
        });
    }

    /**
     * Shown on every visit. Agreeing ticks the checkbox; disagreeing closes the screen.
     */
    private void showAgreementDialog() {
        AgreementFragment agreementFragment = AgreementFragment.Companion.newInstance();
        agreementFragment.setListener(new AgreementFragment.OnAgreementListener() {
            @Override
            public void onAgreementResult(boolean agreed) {
                // initSdks runs on any result, agreed or not; only an agreement dismisses the
                // dialog and ticks the box.
                initSdks();
                if (agreed) {
                    agreementFragment.dismiss();
                    agreeCheckBox.setChecked(true);
                }
            }

            @Override
            public void onDisagreed() {
                ToastUtils.showToast(getString(R.string.agree_protocol_talent_use));
                finish();
            }
        });
        agreementFragment.show(getSupportFragmentManager(), "AgreementFragment");
    }


    /**
     * Hands the presenter to the base class as a VoidCallback.
     */
    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * Called while the presenter is being built in initData; this is the only place the field is
     * set.
     */
    @Override
    public void onSuccess2(PhoneLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }


    /**
     * Request codes are 124 for the web pages, 105 for the phone screen, 129 and 130 for optional
     * and forced phone binding, and 125 for Huawei sign-in. Any other code goes to the Facebook
     * callback manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                if (!agreeCheckBox.isChecked()) {
                    agreeCheckBox.setChecked(true);
                }
            }
            return;
        }
        if (requestCode == 105) {
            // A cancelled phone screen changes nothing.
            if (resultCode != Activity.RESULT_OK) return;
            // A missing or false "checked" extra means the agreement was unticked on the phone
            // screen; the box is mirrored and the agree-first toast shown.
            if (!data.getBooleanExtra("checked", false)) {
                agreeCheckBox.setChecked(false);
                checkProtocolAgreed();
            } else if (data.getBooleanExtra("otherLogin", false)) {
                loginWeChat();
            } else {
                // The phone screen has already logged in, so its response goes straight to
                // onLoginSuccess under the "phone" tag.
                UserLoginResponse response = data.getParcelableExtra("UserLoginResponse");
                if (response != null) {
                    onLoginSuccess(response, "phone");
                }
            }
        } else if (requestCode == 129) {
            enterHome();
        } else if (requestCode == 130) {
            // Forced binding goes home only on RESULT_OK; otherwise a toast is shown and the user
            // stays here.
            if (resultCode == Activity.RESULT_OK) {
                enterHome();
            } else {
                ToastUtils.showToastResId(R.string.you_must_bind_phone);
            }
        } else if (requestCode == 125) {
            //handle the result
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask.isSuccessful()) {
                //get login info successful
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                // The authorization code, here named accessToken, is sent as the code field; if it
                // is empty, the login stops with a toast.
                String accessToken = huaweiAccount.getAuthorizationCode();

                if (TextUtils.isEmpty(accessToken)) {
                    ToastUtils.showToast(getString(R.string.get_hw_account_info_fail));
                    return;
                }

                String avatarUrl = huaweiAccount.getAvatarUriString();
                String displayName = huaweiAccount.getDisplayName();

                UserHWLoginBean userHWLoginBean = new UserHWLoginBean();
                userHWLoginBean.setCode(accessToken);
                // An empty or null avatar is sent as an empty string; the nickname is sent as
                // returned.
                userHWLoginBean.setAvatar(TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl);
                userHWLoginBean.setNickname(displayName);
                userHWLoginBean.setDistinct_id(AnalyticsTracker.getAnonymousId2());
                presenter.loginHuawei(userHWLoginBean, "hwoppo");
            } else {
                // Only an ApiException adds its message to the failure toast.
                if (authHuaweiIdTask.getException() != null && authHuaweiIdTask.getException() instanceof ApiException) {
                    ToastUtils.showToast(getString(R.string.login_fail) + authHuaweiIdTask.getException().getMessage());
                } else {
                    ToastUtils.showToast(getString(R.string.login_fail));
                }

            }
        } else {
            // Facebook login results come in on a request code chosen by the SDK, so every
            // unmatched code is passed on.
            if (facebookCallbackManager != null) {
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Country codes, countdown, SMS and verification callbacks of the view contract are not used
     * on this screen and are left empty.
     */
    @Override
    public void showAreaNumList(SysAreaNumResponse response) {
    }

    @Override
    public void showCountdown(Long timeDown) {
    }

    @Override
    public void onCountdownComplete() {
    }

    @Override
    public void onSmsSent(UserMsgResultResponse response) {

    }

    @Override
    public void onVerifyNeeded(PhoneNeedVarifyRes response, String authcode) {
    }

    /**
     * Saves the tag first, so the next visit shows this method's badge. Then it copies id, avatar,
     * nickname, phone, tokens and club info into UserPreferences.
     */
    @Override
    public void onLoginSuccess(final UserLoginResponse response, String loginType) {
        final UserPreferences userPreferences = UserPreferences.getInstance();
        userPreferences.setLoginLocalTag(loginType);
        userPreferences.setUserId(String.valueOf(response.getId()));
        userPreferences.setAvatar(response.getAvatar());
        userPreferences.setNickname(response.getNickname());
        userPreferences.setPhone(response.getPhone());
        userPreferences.setToken(response.getToken());
        userPreferences.setImToken(response.getIm_token());
        userPreferences.setClubInfo(response.getClub_id(), response.getClub_chatroom_id());
        // A certified user has passed the real-name (adult) check: publishing and comments read these.
        userPreferences.setCertified(response.getIs_certified());
        // is_certified 0 stores adult false and unnamed true; any non-zero value, such as 1,
        // stores adult true and unnamed false.
        userPreferences.setUserAdult(response.getIs_certified() != 0);
        userPreferences.setUnnamedFlag(response.getIs_certified() == 0);
        // A guide value of 1 turns the guide off; any other value, including 0, turns it on.
        if (response.getGuide() == 1) {
            userPreferences.setShowGuide(false);
        } else {
            userPreferences.setShowGuide(true);
        }

        dismissLoadingDialog();
        // Stored for enterHome, which may run later from a dialog or an activity result.
        loginResponse = response;
        hasNoInfo = response.getHas_info() == 0;
        // An uncertified user must finish or skip the certification dialog before routing; a
        // certified user is routed at once.
        if (response.getIs_certified() == 0) {
            UserCertifiedDialogFragment fragment = UserCertifiedDialogFragment.Factory.newInstance(true, true);
            fragment.setListener(new UserCertifiedDialogFragment.CertifiedListener() {
                @Override
                public void onCancel() {
                    // Cancelling proceeds only when skipping is allowed; otherwise the dialog
                    // closes and the user stays on this screen.
                    if (!UserPreferences.getInstance().isCertifiedDialogSkip()) return;
                    UserPreferences.getInstance().setCertifiedDialogLoginSkip(true);
                    routeAfterLogin(response);
                }

                @Override
                public void onSuccess() {
                    routeAfterLogin(response);
                }
            });
            fragment.show(getSupportFragmentManager(), "UserCertifiedDialogFragment");
        } else {
            routeAfterLogin(response);
        }

    }

    /**
     * force_phone requires binding: one-tap when it is ready, else the manual screen on 130.
     * Without force, one-tap binding is offered only when the response has no phone. Otherwise the
     * user goes straight home.
     */
    public void routeAfterLogin(final UserLoginResponse response) {
        if (response.isForce_phone()) {
            if (oneLoginManager != null && OneLoginHelper.with().isPreGetTokenResultValidate()) {
                bindPhone(2);
            } else {
                startActivityForResult(BindingPhoneActivity.newIntent(this), 130);
            }
        } else if (oneLoginManager != null && OneLoginHelper.with().isPreGetTokenResultValidate() && TextUtils.isEmpty(response.getPhone())) {
            bindPhone(1);
        } else {
            enterHome();
        }
    }

    /**
     * type 2 means forced binding, 1 means optional. It is passed to the one-tap request and picks
     * the request code for the manual fallback.
     */
    private void bindPhone(final int type) {
        oneLoginManager.requestLogin(new OneLoginCallback() {
            @Override
            public void onLoginFailure(boolean ok, String msg) {
                // ok means one-tap gave way to manual entry: forced binding uses 130, optional
                // uses 129.
                if (ok) {
                    startActivityForResult(BindingPhoneActivity.newIntent(LoginActivity.this), type == 2 ? 130 : 129);
                } else {
                    // A forced binding that cannot fall back shows a toast and keeps the user
                    // here; an optional one shows the message and goes home.
                    if (type == 2) {
                        ToastUtils.showToastResId(R.string.you_must_bind_phone);
                        return;
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                    enterHome();
                }
            }

            @Override
            public void onLoginSuccess(String processId, String accessToken, String authCode) {
                BindingPhoneBean bindingPhoneBean = new BindingPhoneBean();
                UserLoginBean.OneLoginBean oneLoginBean = new UserLoginBean.OneLoginBean();
                oneLoginBean.setAuthcode(authCode);
                oneLoginBean.setToken(accessToken);
                oneLoginBean.setProcess_id(processId);
                bindingPhoneBean.setOnelogin(oneLoginBean);

                // The outcome comes back through onBindingResult, along with the forced flag.
                presenter.bindPhone(bindingPhoneBean, type == 2);
            }
        }, type);
    }

    /**
     * A failed forced binding opens the manual binding screen on 130; every other combination goes
     * home, and a success first shows a toast.
     */
    @Override
    public void onBindingResult(boolean success, boolean isForced) {
        if (success) {
            ToastUtils.showToast(getString(R.string.binding_success));
        }
        if (!success && isForced) {
            startActivityForResult(BindingPhoneActivity.newIntent(this), 130);
        } else {
            enterHome();
        }
    }

    /**
     * Marks the session logged in, then logs in to the NIM client, links analytics to the user id
     * and sends the push registration id, before leaving the screen.
     */
    private void enterHome() {
        if (loginResponse == null) {
            ToastUtils.showToastResId(R.string.login_fail);
            return;
        }
        UserPreferences.getInstance().setLoggedIn(true);
        NimClientUtils.login();
        AnalyticsTracker.loginUser(String.valueOf(loginResponse.getId()));
        AnalyticsTracker.pushUmengId(PushAgent.getInstance(this).getRegistrationId());
        if (hasNoInfo) {
            goPerfectInfo();
        } else {
            goHome();
        }
    }

    /**
     * Home gets the saved deep link, if any; this screen slides down and finishes so back does not
     * return to login.
     */
    private void goHome() {
        Intent intent = HomeActivity.createIntent(this);
        if (deepLinkUri != null) intent.setData(deepLinkUri);
        startActivity(intent);
        overridePendingTransition(0, R.anim.anim_slide_down);
        finish();
    }

    /**
     * Profile completion receives the same deep link and closes this screen in the same way.
     */
    private void goPerfectInfo() {
        startActivity(PerfectInfoActivity.Companion.createIntent(this, deepLinkUri));
        overridePendingTransition(0, R.anim.anim_slide_down);
        finish();
    }


    /**
     * Delivered on the main thread. The loading dialog from loginWeChat is always dismissed first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXLoginEvent event) {
        dismissLoadingDialog();
        switch (event.getErrCode()) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                ToastUtils.showToast(getString(R.string.Denied));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                ToastUtils.showToast(getString(R.string.canceled));
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Only ERR_OK carries a code; it is sent with the anonymous id under the "wx" tag,
                // with a new loading dialog during the server call.
                UserSNSLoginBean userSNSLoginBean = new UserSNSLoginBean();
                userSNSLoginBean.setCode(event.getCode());
                userSNSLoginBean.setDistinct_id(AnalyticsTracker.getAnonymousId2());
                showLoading(getString(R.string.loading_personage_info), true);
                presenter.loginSocial(userSNSLoginBean, "wx");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                ToastUtils.showToast(getString(R.string.WeChat_login_not_currently_supported));

                break;

            // Any other error code is ignored without a message.
            default:
                break;

        }
    }

    private void initWeChat() {
        // The third argument turns on the SDK's signature check; the same app id is then
        // registered so sendReq can reach WeChat.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Without WeChat installed, only a long toast is shown. Otherwise an snsapi_userinfo auth
     * request is sent, and the answer comes back as a WXLoginEvent.
     */
    private void loginWeChat() {
        if (wxApi.isWXAppInstalled()) {
            showLoading(getString(R.string.pulling_up_WeChat), true);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "signinwechat";
            wxApi.sendReq(req);
        } else {
            ToastUtils.showLongToast(getString(R.string.WeChat_not_installed));
        }
    }


    private void loginFacebook() {
        // Stores the "fb" tag before the login starts; onLoginSuccess stores the presenter's tag
        // again on success.
        UserPreferences.getInstance().setLoginLocalTag("fb");
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    /**
     * Cancels any pending one-tap request, removes the Facebook callback and unregisters from the
     * event bus, so no result reaches a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (oneLoginManager != null) {
            oneLoginManager.cancelLogin();
        }
        if (facebookCallbackManager != null) LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
        EventBusUtils.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Exits only on a second press within 2000 ms: a press at 10000 ms shows the toast, one at
        // 11500 ms (1500 apart) exits, one at 12500 ms (2500 apart) shows the toast again.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            ToastUtils.showToast(getString(R.string.exit_if_you_press_again));
            lastBackTime = System.currentTimeMillis();
        } else {
            ExitUtils.Companion.exitBackgroundTask(this, new ExitUtils.OnExitListener() {
                @Override
                public void onExit() {
                    finish();
                }
            });
        }
    }
}
