/*
 * Contract between the splash screen and its presenter. The view receives its presenter through
 * setPresenter and exposes the callbacks the presenter fires while showing an ad. The presenter
 * offers the ad and config requests, the ad display and the fallback timer that the view starts
 * from initData.
 */
package com.zalranor.detective.module.spash;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.SysAdConfigResponse;

public interface SplashContract {

    interface SplashPresenter extends VoidCallback {

        void requestAd(String androidId);

        void startSkipCountdown(long millis);

        void showAd(ImageView imgAd, TextView skipAdView, TextView skipTipView, RelativeLayout skipDetailLayout);

        void requestConfig();
    }

    interface SplashView extends ResultCallback2<SplashPresenter> {

        void showAdConfig(SysAdConfigResponse.Bbdzt configration);

        void onAdCanSkip();

        void navigateNext();
    }
}
