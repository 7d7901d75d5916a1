/*
 * Splash screen that decides whether to show a launch ad and then routes to home or login.
 * initData creates the presenter, which registers itself through setPresenter. initAd then either
 * shows a cached ad at once or schedules a short fallback timer, and it requests fresh ad config
 * for later launches. The presenter calls back into showAdConfig, onAdCanSkip and navigateNext.
 * navigateNext forwards the incoming intent's data URI to the next screen, unless the splash was
 * opened only to show an ad in-app, in which case it just finishes.
 */
package com.zalranor.detective.module.spash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DeviceUtils;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.example.clicksoundlib.ClickSoundPlayer;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.SysAdConfigResponse;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.info.login.LoginActivity;
import com.zalranor.detective.utils.ChannelUtils;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SplashActivity extends BaseActivity implements SplashContract.SplashView {


    private ImageView adImage;

    private TextView skipAdView, skipTipView;
    private RelativeLayout skipDetailLayout;

    private SplashContract.SplashPresenter presenter;
    /**
     * True when started through createIntent with isInternalAd set; the ad is then always shown
     * and navigateNext only finishes without starting another screen.
     */
    private boolean showAdInternal = false;
    /**
     * Set once the ad countdown ends; onResume checks it so a splash that returns to the
     * foreground moves on instead of staying.
     */
    private boolean pendingSkip = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    public static Intent createIntent(Context context, boolean isInternalAd) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("isInternalShowAd", isInternalAd);
        return intent;
    }

    public static Intent createIntentDefault(Context context) {
        return createIntent(context,false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls in initAd and navigateNext read
        // the newest extras and data URI.
        this.setIntent(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A failure in the base onCreate is reported to Bugly and swallowed, so the SDK check
        // below still runs.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        //sdk 版本过低
        if (!isSdkSupported()) {
            ToastUtils.showToast("手机系统版本过低，暂不支持");
            finish();
        }
    }

    private boolean isSdkSupported() {
        int version = Build.VERSION.SDK_INT;
        return version >= Build.VERSION_CODES.LOLLIPOP;
    }

    // 通过反射关闭系统的隐藏 API 警告弹窗
    private void disableHiddenApiWarning() {

        try {
            Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            // Setting the current ActivityThread's mHiddenApiWarningShown flag to true makes the
            // runtime treat the warning as already shown; any reflection failure is only printed.
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            StatusBarUtils.setStatusBar(this, null);
        }
    }

    @Override
    protected void initView() {
        adImage = findViewById(R.id.iv_ad);
        skipAdView = findViewById(R.id.tv_skip_ad);
        skipTipView = findViewById(R.id.tvSkipTip);
        skipDetailLayout = findViewById(R.id.rlSkipDetail);
        skipAdView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                navigateNext();
            }
        });

    }

    @Override
    protected void initData() {
        // The presenter's constructor calls setPresenter, so the presenter field is filled before
        // initAd uses it; the new instance is not otherwise kept here.
        new SplashPresenterImpl(this);
        LogHelper.initLogger(this);
        initAd();
        UserPreferences.getInstance().setCertifiedDialogLoginSkip(false);
        //认证流程
        if (!UserPreferences.getInstance().isCertifiedSplashRequest()) {
            presenter.requestConfig();
        }
        // Greater than O_MR1 means this runs only on API 28 or newer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            disableHiddenApiWarning();
        }
    }

    public void initAd() {

        //渠道
        AnalyticsTracker.trackInstallation2(ChannelUtils.getChannel(App.getApplicationContext()));
        showAdInternal = getIntent().getBooleanExtra("isInternalShowAd", false);
        if (showAdInternal) {
            showAd();
        } else {
            // Both values are written by the presenter's showAd. With the defaults 10 and 0, the
            // elapsed time exceeds 10, so a first launch shows an ad. If showAd stored interval
            // 3600000 at time T, a launch before T+3600000 shows no ad and moves on after 500 ms.
            int interval = SPUtils.getInstance("constant_tag").getInt("ad_interval_v2", 10);
            long lastShowTime = SPUtils.getInstance("constant_tag").getLong("ad_last_showtime", 0L);
            if (interval == 0 || System.currentTimeMillis() - lastShowTime > interval) {
                showAd();
            } else {
                presenter.startSkipCountdown(500);
            }
        }
        String androidId = UserPreferences.getInstance().isLoggedIn() ? DeviceUtils.getAndroidId(this):"";
        // This runs in both branches and only refreshes SplashAdManager's cache, so the ad shown
        // above comes from an earlier fetch. The Android ID is sent only for a logged-in user,
        // otherwise an empty string.
        presenter.requestAd(androidId);
    }


    public void showAd() {
        presenter.showAd(adImage, skipAdView, skipTipView, skipDetailLayout);
    }

    @Override
    public void onAdCanSkip() {
        pendingSkip = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingSkip) navigateNext();
    }

    //屏蔽返回键和 Home 键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home so these keys cannot leave the splash; other keys
        // get default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }


    @Override
    public void setPresenter(SplashContract.SplashPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onError2(ErrorHandler.ApiException2 error) {
        ToastUtils.showToast(error.message);
    }


    /**
     * 启动主页或登录
     */
    @Override
    public void navigateNext() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            finish();
            return;
        }

        // Logged in: the user and push registration ID go to analytics, click sound is turned off,
        // and the data URI goes to home. Logged out: the data URI goes to login and click sound
        // follows the saved "sound_effect" setting, default false.
        if (!showAdInternal) {
            if (UserPreferences.getInstance().isLoggedIn()) {
                AnalyticsTracker.loginUser(UserPreferences.getInstance().getUserId());
                AnalyticsTracker.pushUmengId(PushAgent.getInstance(this).getRegistrationId());
                ClickSoundPlayer.setEnabled(false);
                Uri data = getIntent().getData();
                Intent intent= HomeActivity.createIntent(SplashActivity.this);
                intent.setData(data);
                startActivity(intent);
            } else {
                Intent intent= LoginActivity.start(SplashActivity.this);
                intent.setData(getIntent().getData());
                startActivity(intent);
                ClickSoundPlayer.setEnabled(SPUtils.getInstance("constant_tag").getBoolean("sound_effect", false));
            }
        }
        finish();
    }

    @Override
    public void showAdConfig(SysAdConfigResponse.Bbdzt adConfig) {
        // A click counts an ad click. For an in-app ad it opens the URL at once through
        // DeepLinkHandler; otherwise it stores the URL as the intent's data so navigateNext
        // forwards it to home or login.
        skipDetailLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                AnalyticsTracker.trackAdClick(adConfig.getId(), 0);
                if (showAdInternal) {
                    DeepLinkHandler deepLinkHandler = new DeepLinkHandler();
                    deepLinkHandler.handleUri(adConfig.getUrl(), SplashActivity.this);
                } else {
                    SplashActivity.this.getIntent().setData(Uri.parse(adConfig.getUrl()));
                }
                navigateNext();
            }
        });
    }


    @Override
    protected void onDestroy() {
        FragmentUtils.removeAll(getSupportFragmentManager());
        super.onDestroy();
    }
}
