/*
 * Shows the playbook web page inside a pull-to-refresh WebView, with a script bridge for the page,
 * deep-link interception, a guide overlay and toasts for payment results. bindViews wires the
 * views and registers for events. initData then creates the presenter, which hands itself back
 * through onSuccess2 before initWebView needs its disposable holder. Pull-to-refresh reloads the
 * current URL, and the page-finished callback ends the refresh and turns on load-more, which is
 * forwarded to a script function in the page. onDestroyView destroys the WebView helper and
 * unregisters from the event bus, pairing with the registration in bindViews.
 */
package com.zalranor.detective.module.home.fragments.drama;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.velvivik.base.ApiUrls;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.event.PayEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.WVJavaScriptInject;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.guide.GuideBannerContent;
import com.zalranor.detective.module.game.guide.GuideContent;
import com.zalranor.detective.module.game.guide.GuideData;
import com.zalranor.detective.module.game.guide.GuideFactory;
import com.zalranor.detective.module.game.guide.GuideShowChecker;
import com.zalranor.detective.module.game.guide.GuideStepListener;
import com.zalranor.detective.module.game.guide.UserGuideFragment;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.WebViewHelper;
import com.zalranor.detective.view.ObservableWebView;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayBookFragment extends BaseFragment implements PlayBookContract.View2 {

    private ObservableWebView webView;
    private SmartRefreshLayout refreshLayout;
    private CommonToolBar toolBar;

    /**
     * Set by onSuccess2 while the PlayBookPresenter constructor in initData runs; it is null
     * before that, so anything that uses it must run after that line.
     */
    private PlayBookContract.Presenter presenter;

    private WebViewHelper mWebViewHelper;

    private DeepLinkHandler mLinkHandler;

    private GuideShowChecker guideManager;

    public static PlayBookFragment newInstance() {
        return new PlayBookFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playbook;
    }

    @Override
    protected void bindViews(View view) {
        // Undone in onDestroyView, so each bind and destroy cycle registers exactly once.
        EventBusUtils.register(this);
        FrameLayout flParent = view.findViewById(R.id.fl_parent);
        // Top padding equal to the status bar height keeps the content below the status bar.
        flParent.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        webView = view.findViewById(R.id.drama_webView);
        refreshLayout = view.findViewById(R.id.srl_web_refresh);
        // Load-more stays off until the first page has finished loading; onPageFinished turns it
        // on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more is left to the page: this calls the page's global onLoadMore script
                // function, and the native side does nothing more.
                webView.loadUrl("javascript:onLoadMore()");
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reloads whatever URL the WebView shows at that moment, not the start
                // URL; onPageFinished then ends the refresh animation.
                String url = webView.getUrl();
                webView.loadUrl(url);
            }
        });
        toolBar = view.findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {

            }

            @Override
            public void onRightImgAction(View v) {
                super.onRightImgAction(v);
                // Opens a separate web activity for a fixed path under the app's web base URL.
                startActivity(CommonWebViewActivity.newIntent(getContext(), ApiUrls.getWebUrl("/mp/jubenhezuo")));
            }
        });
    }

    @Override
    protected VoidCallback getPresenter() {
        // Hands the presenter to the base class as a VoidCallback; it is null until initData has
        // constructed PlayBookPresenter.
        return presenter;
    }

    @Override
    protected void initData() {
        // The result is not stored here: the constructor calls onSuccess2, which assigns the
        // presenter field. This must come before initWebView, which dereferences presenter.
        new PlayBookPresenter(this);

        initWebView();

        // The listener decides when the guide may show: only while the fragment is visible, the
        // checker reports a low-level account, and the fragment is attached to an activity. Once
        // these hold, onStepFinished shows the overlay.
        guideManager = new GuideShowChecker("GUIDE_MAIN_PLAYBOOK_v1", new GuideStepListener() {
            @Override
            public boolean isStepDone() {
                return isVisible() && guideManager.isLowLevelAccount() && getActivity() != null;
            }

            @Override
            public void onStepFinished() {
                showGuide();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // guideManager is null until initData runs, so a visibility change before that is ignored.
        if (guideManager != null) {
            // Runs on both hide and show; the listener's isVisible check is what rules out the
            // hidden case.
            guideManager.tryShow();
        }
    }

    private void showGuide() {
        // Builds a single centered guide holding one banner image with an empty title, and shows
        // it through the child fragment manager under a fixed tag.
        UserGuideFragment userGuideFragment = UserGuideFragment.Companion.newInstance();
        List<GuideData> guides = new ArrayList<>();
        List<GuideBannerContent> contents = new ArrayList<>();
        contents.add(new GuideBannerContent("", "https://static.assets.example/upload/guide_banner/img_guide_filter_playbook.png"));
        GuideData guideData = new GuideFactory()
                .createCenterGuide(new GuideContent("", contents));
        guides.add(guideData);
        userGuideFragment.setGuides(guides);
        userGuideFragment.show(getChildFragmentManager(), "userGuideFragment");
    }

    private void initWebView() {

        mLinkHandler = new DeepLinkHandler();

        // Exposes the bridge object to page scripts under the name "zalranor". It shares the
        // presenter's disposable holder, so work started through it is disposed together with the
        // presenter's.
        webView.addJavascriptInterface(new WVJavaScriptInject(webView.getContext(), webView, presenter.getDisposableManager()), "zalranor");
        // Both clients are set on the helper before setup() is called; the same helper is what
        // onDestroyView destroys.
        mWebViewHelper = new WebViewHelper(webView);
        mWebViewHelper.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        mWebViewHelper.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //本应用的scheme生成的队彪都拦截到
                if (StringHelper.isSameScheme(url, "bbdzt")) {
                    //自定义的scheme 才进行跳转处理,否则默认跳转
                    if (mLinkHandler.handleUri(url, getContext())) {
                        // Returning true stops this WebView from loading the URL itself. A scheme
                        // match that the handler rejects falls through to the default handling
                        // below, as any other URL does.
                        CommonWebViewActivity.start(getContext(), url);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Load-more therefore becomes available only once a page has loaded, and it stays
                // on for later pages.
                refreshLayout.setEnableLoadMore(true);
                // The check makes this do nothing for loads that pull-to-refresh did not start.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels the load on a certificate error; the
                // toast only tells the user why the page did not open.
                super.onReceivedSslError(view, handler, error);
                ToastUtils.showToastResId(R.string.notification_error_ssl_cert_invalid);
            }
        });
        mWebViewHelper.setup();

        // Color 0 is fully transparent, and zeroing the alpha of the background drawable too lets
        // the layout behind show through the page.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);

        String url = ApiUrls.getPlaybookUrl();
        // First load of the playbook page; later reloads come from pull-to-refresh.
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a call that arrives before bindViews has assigned the WebView.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onSuccess2(PlayBookContract.Presenter presenter) {
        // Called from inside the PlayBookPresenter constructor, before that constructor returns.
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    public void showUserDetail(UserDetailInfoResponse userDetailInfoResponse) {

    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        // Only the fragment whose user-visible hint is set shows the toast, so a hidden instance
        // that gets the same event stays silent.
        if (getUserVisibleHint()) {
            // Any result other than the exact string pay_success is reported as a failure.
            if (event.getPayResult().equals("pay_success")) {
                ToastUtils.showToastResId(R.string.pay_success);
            } else {
                ToastUtils.showToastResId(R.string.pay_failed);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebViewHelper != null) {
            // The WebView helper is destroyed together with the view. After this the fragment
            // needs bindViews and initData again before the WebView can be used.
            mWebViewHelper.destroy();
        }
        EventBusUtils.unregister(this);
    }
}
