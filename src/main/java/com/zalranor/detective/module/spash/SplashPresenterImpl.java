/*
 * Drives the splash flow for a SplashView. It fetches ad configuration into SplashAdManager's
 * cache and picks a cached ad to display with a per-second countdown on the skip button. When no
 * valid ad exists, it falls back to a 500 ms timer that calls navigateNext. Subscriptions work on
 * an IO thread and deliver on the main thread. The ad, timer and countdown subscriptions are kept
 * in one DisposableHolder that dispose clears. requestConfig separately stores certification
 * settings in UserPreferences.
 */
package com.zalranor.detective.module.spash;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.SysRemoteSource;
import com.zalranor.detective.model.source.remote2.SysRepository;
import com.zalranor.detective.model.source.response.SysAdConfigResponse;
import com.zalranor.detective.model.source.response.SysConfigResponse;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.log.LogHelper;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SplashPresenterImpl implements SplashContract.SplashPresenter {
    private SplashContract.SplashView view;
    private DisposableHolder disposables;
    /**
     * Holds only the most recent timer, so showAd can cancel it once a real ad is displayed;
     * earlier timers stay only in disposables.
     */
    private Disposable timerDisposable = null;
    private SysRepository adRepository;
    private SysRepository configRepository;


    public SplashPresenterImpl(SplashContract.SplashView view) {
        this.view = view;
        this.disposables = new DisposableHolder();
        view.setPresenter(this);
        this.adRepository = SysRepository.getInstance(new SysRemoteSource());
        this.configRepository = SysRepository.getInstance(new SysRemoteSource());
    }


    @Override
    public void dispose() {
        disposables.dispose();
    }


    @Override
    public void requestAd(String androidId) {
        adRepository.getAdConfig("bbdzt", androidId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<SysAdConfigResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(SysAdConfigResponse response) {
                        SplashAdManager.Companion.getInstance().cacheConfig(response);
                    }

                    // Errors are ignored: the cache keeps its earlier content and the splash flow
                    // does not wait on this request.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * 启动倒计时，倒计时后启动自动进入下一个界面
     *
     * @param delayMillis 延长时间毫秒数
     */
    @Override
    public void startSkipCountdown(long delayMillis) {

        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<Long>(view) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long tick) {
                        view.navigateNext();
                    }
                });
    }

    private void disposeTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }


    @Override
    public void showAd(ImageView imgAd, TextView skipAdView, TextView skipTipView, RelativeLayout skipDetailLayout) {

        // pickAd may return null, which leads to the same 500 ms fallback as an expired ad.
        SysAdConfigResponse.Bbdzt adConfig = SplashAdManager.Companion.getInstance().pickAd();
        try {
            if (adConfig != null) {
                //记录看过的广告id，过期的也记录，避免一直被选中
                MMKV mmkv = MMKV.mmkvWithID("bbdzt");
                Set<String> set = mmkv.getStringSet("viewedIds", new HashSet<>());
                set.add(adConfig.getId());
                mmkv.encode("viewedIds", set);
            }
            // end_at is compared with the current time in milliseconds; an ad whose end_at is
            // already past is recorded as viewed but not shown.
            if ((adConfig == null || adConfig.getEnd_at() < System.currentTimeMillis())) {
                startSkipCountdown(500);
            } else {

                AnalyticsTracker.trackAdShow(adConfig.getId(), 0);

                int validInterval = adConfig.getInterval();
                // Intervals above one day are capped at 86,400,000 ms; for example, 100,000,000 is
                // stored as 86,400,000.
                if (validInterval > 24 * 60 * 60 * 1000) {
                    adConfig.setInterval(24 * 60 * 60 * 1000);
                }
                // The interval and the show time are persisted for the next launch's check in
                // initAd.
                SPUtils.getInstance("constant_tag").put("ad_interval_v2", adConfig.getInterval());
                SPUtils.getInstance("constant_tag").put("ad_last_showtime", System.currentTimeMillis());
                // Cancels a fallback timer already started by initAd or an earlier showAd, so it
                // cannot navigate away while the ad is on screen.
                disposeTimer();
                // The tip row is made visible only for a non-empty url_tip; otherwise its
                // visibility is left unchanged.
                if (!TextUtils.isEmpty(adConfig.getUrl_tip())) {
                    skipTipView.setText(adConfig.getUrl_tip());
                    skipDetailLayout.setVisibility(View.VISIBLE);
                }
                skipAdView.setVisibility(View.VISIBLE);
                view.showAdConfig(adConfig);
                ImageLoader.loadUrl(imgAd, adConfig.getImage());

                // Duration is in milliseconds and integer division drops the remainder, so 5500
                // gives 5.
                int totalTimes = adConfig.getDuration() / 1000;

                final int color = Color.parseColor("#F70F50");
                // Ticks 0, 1, 2 and so on arrive one second apart, the first at once;
                // take(totalTimes + 1) keeps ticks 0 to totalTimes, so with 5 the label counts 5,
                // 4, 3, 2, 1, 0.
                Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                        .compose(RxSchedulers.ioToMainThread())
                        .take(totalTimes + 1)
                        .subscribe(new BaseObserver<Long>(view) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d, false);
                                disposables.addDisposable(d);
                            }

                            @Override
                            public void onNext(Long tick) {
                                skipAdView.setText(StringHelper.applySpan(String.valueOf(totalTimes - tick), new ForegroundColorSpan(color)));
                                skipAdView.append("  ");
                                skipAdView.append(StringHelper.getResourceString(R.string.skip));
                                // On the tick that shows 0, navigateNext runs and pendingSkip is
                                // set for onResume; with totalTimes 0 this already happens on the
                                // first tick.
                                if (tick == totalTimes) {
                                    view.navigateNext();
                                    view.onAdCanSkip();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while recording or showing the ad falls back to the 500 ms timer, so
            // the splash still moves on.
            startSkipCountdown(500);
            LogHelper.logError("splash" + e.getMessage());
        }

    }

    @Override
    public void requestConfig() {
        configRepository.getSysConfig()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<SysConfigResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This subscription is not added to disposables, so dispose does not
                        // cancel it.
                        super.onSubscribe(d, false);
                    }

                    @Override
                    public void onNext(SysConfigResponse response) {
                        // Any non-zero can_skip counts as true; it is saved together with
                        // notice_times and the current time.
                        boolean canSkip = 0 != response.getCertifies_config().getCan_skip();
                        UserPreferences.getInstance().saveCertifiedInfo(response.getCertifies_config().getNotice_times(), canSkip, System.currentTimeMillis());
                    }
                });
    }
}
