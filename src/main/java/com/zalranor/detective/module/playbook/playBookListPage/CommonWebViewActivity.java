package com.zalranor.detective.module.playbook.playBookListPage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.zalranor.detective.R;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.module.common.commonwebviewfragnent.CommonWebviewFragment;

/**
 * The app's web page screen: a toolbar over a CommonWebviewFragment that loads the given url.
 * A page opened with a type (the login screen's agreement and privacy links) offers an agree
 * action that returns RESULT_OK. The page's bridge reports the errors of its requests (an Alipay
 * payment) to the screen, which shows them.
 */
public class CommonWebViewActivity extends BaseActivity implements ResultCallback2<Object> {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TYPE = "type";

    private CommonToolBar ctbToolbar;
    private CommonWebviewFragment webviewFragment;
    private String backAction;

    public static Intent newIntent(Context context, String url) {
        return newIntent(context, url, 0);
    }

    public static Intent newIntent(Context context, String url, int type) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    public static Intent createIntent(Context context, String url) {
        return newIntent(context, url);
    }

    public static Intent getStartIntent(Context context, String url) {
        return newIntent(context, url);
    }

    public static Intent navToCommonWeb(Context context, String url) {
        return newIntent(context, url);
    }

    public static void start(Context context, String url) {
        context.startActivity(newIntent(context, url));
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_webview;
    }

    @Override
    protected void initView() {
        ctbToolbar = findViewById(R.id.ctbToolbar);
        if (getIntent().getIntExtra(EXTRA_TYPE, 0) != 0) {
            ctbToolbar.setRightAction(getString(R.string.agree));
        }
        ctbToolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

            @Override
            public void onRightTextAction(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        webviewFragment = CommonWebviewFragment.newInstance(url == null ? "" : url);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, webviewFragment).commit();
    }

    /**
     * Called from the page (WVJavaScriptInject) to name the screen.
     */
    public void setRightTitle(String title) {
        runOnUiThread(() -> ctbToolbar.setTitle(title));
    }

    /**
     * Called from the page (WVJavaScriptInject): from now on the back key runs the page's
     * function of that name instead of closing the screen; an empty name closes it again.
     */
    public void backTo(String action) {
        backAction = action;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(backAction) && webviewFragment != null) {
            webviewFragment.callJsFunction(backAction);
            return;
        }
        super.onBackPressed();
    }
}
