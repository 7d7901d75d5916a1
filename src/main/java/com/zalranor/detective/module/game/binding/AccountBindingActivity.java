/*
 * Shows whether the current user has a phone number and a WeChat account bound, and lets them bind
 * one, view a binding, or open the account cancel web page. The presenter loads user info into
 * userInfo and the two labels. Clicks then choose a detail screen, the phone binding screen, or a
 * WeChat authorization request. The WeChat reply arrives through EventBus in onEvent, which passes
 * the code on to the presenter. A successful bind, or a screen that returns RESULT_OK, reloads the
 * info.
 */
package com.zalranor.detective.module.game.binding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.event.WXLoginEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.binding.binddetail.BindingDetailActivity;
import com.zalranor.detective.module.game.binding.bindingphone.BindingPhoneActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountBindingActivity extends BaseActivity implements AccountBindingContract.View2 {

    private CommonToolBar toolbar;
    private LinearLayout wechatBindingLayout;
    private LinearLayout phoneBindingLayout;
    private TextView phoneText;
    private TextView wechatText;

    private AccountBindingContract.Presenter presenter;

    private IWXAPI wxApi;
    /**
     * Null until the first loadUserInfo result arrives. The click handlers check it before
     * choosing a screen.
     */
    private UserDetailInfoResponse userInfo;


    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, AccountBindingActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_binding;
    }

    @Override
    protected void initView() {
        phoneBindingLayout = findViewById(R.id.ll_phone_binding);
        wechatBindingLayout = findViewById(R.id.ll_wechat_binding);
        phoneText = findViewById(R.id.tv_phone_binding);
        wechatText = findViewById(R.id.tv_wechat_binding);
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
        wechatBindingLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // A non-empty unionid counts as bound and opens the detail screen with type 2 and
                // the WeChat name. If userInfo is still null, the click falls through to the
                // authorization branch.
                if ((userInfo != null) && !TextUtils.isEmpty(userInfo.getUnionid())) {


                    startActivityForResult(BindingDetailActivity.newIntent(v.getContext(), 2, userInfo.getWx_name()), 100);

                } else {
                    if (wxApi.isWXAppInstalled()) {
                        // The loading dialog stays up until onEvent dismisses it when the WeChat
                        // reply arrives.
                        showLoading(getString(R.string.pulling_up_WeChat), true);
                        sendWechatAuth();
                    } else {
                        ToastUtils.showLongToast(getString(R.string.WeChat_not_installed));
                    }

                }
            }
        });
        phoneBindingLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Unlike the WeChat row, the phone row does nothing but show a toast until user
                // info has loaded.
                if (userInfo == null) {
                    ToastUtils.showToast(getString(R.string.loading_data));
                    return;
                }
                // A bound phone opens the detail screen with type 1 and the number; otherwise the
                // phone binding screen opens. Both use request code 100 so onActivityResult can
                // reload.
                if (!TextUtils.isEmpty(userInfo.getPhone())) {



                    startActivityForResult(BindingDetailActivity.newIntent(v.getContext(),1,userInfo.getPhone()),100);
                } else {
                    startActivityForResult(BindingPhoneActivity.newIntent(v.getContext()),100);
                }

            }
        });
        findViewById(R.id.ll_account_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {

                startActivity(CommonWebViewActivity.newIntent(AccountBindingActivity.this, ApiUrls.getWebUrl("/account/cancel")));

            }
        });
        registerWxApi();


        // Pairs with the unregister in onDestroy. Without this registration onEvent would never
        // receive the WeChat result.
        EventBusUtils.register(this);
    }

    @Override
    protected void initData() {
        // The presenter is assigned here directly, since AccountBindingPresenter's constructor
        // does not call setPresenter.
        presenter = new AccountBindingPresenter(this);
        presenter.loadUserInfo();
    }


    private void registerWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void sendWechatAuth() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Requests the user-info scope. The reply is not returned here but handled in onEvent.
        req.state = "signinwechat";
        wxApi.sendReq(req);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void showUserInfo(UserDetailInfoResponse response) {
        if (response == null) {
            return;
        }
        // Storing the response lets later clicks see the current bindings. The WeChat name is also
        // saved to user preferences.
        this.userInfo = response;
        setBindingText(response.getPhone(), phoneText);
        setBindingText(response.getWx_name(), wechatText);
        UserPreferences.getInstance().setBindWxName(response.getWx_name());
    }

    @Override
    public void showBindSuccess(BaseResponse response) {
        ToastUtils.showToast(getString(R.string.Binding_success));
        // Reloading refreshes userInfo and both labels so the rows reflect the new binding.
        presenter.loadUserInfo();
    }

    private void setBindingText(String text, TextView textView) {
        // An empty or null value shows the not-bound label in a highlight colour; a bound value is
        // shown in white.
        if (TextUtils.isEmpty(text)) {
            textView.setText(getString(R.string.not_bound));
            textView.setTextColor(Color.parseColor("#FFFFCD34"));
        } else {
            textView.setTextColor(Color.WHITE);
            textView.setText(text);
        }
    }


    @Override
    public void setPresenter(AccountBindingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Errors only show a toast. The screen stays open and userInfo keeps its last value.
        ToastUtils.showToast(e.message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXLoginEvent wxLoginEvent) {
        // The dialog is dismissed first so it closes for every result code, including codes the
        // switch ignores.
        dismissLoadingDialog();
        switch (wxLoginEvent.getErrCode()) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showToast(getString(R.string.canceled));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showToast(getString(R.string.Denied));
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                ToastUtils.showToast(getString(R.string.WeChat_login_not_currently_supported));
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Only a successful authorization sends the returned code on for binding.
                presenter.bindWechat(wxLoginEvent.getCode());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen started with code 100 that returns RESULT_OK triggers a reload. Other results
        // keep the current info.
        if(requestCode ==100&& resultCode == RESULT_OK){
            presenter.loadUserInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
