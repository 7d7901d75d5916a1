// Stand-in for the NetEase Yidun captcha (com.netease.nis.captcha, not served): the captcha challenge
// is a page served by NetEase, which cannot be reached from here, so validate() answers
// onError(NETWORK_ERROR): no validate token is ever made. Answers arrive on the main thread.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

public class Captcha {
    public static final int NETWORK_ERROR = 2001;

    private static final Captcha instance = new Captcha();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return instance;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        CaptchaConfiguration config = configuration;
        if (config == null || config.listener == null) {
            return;
        }
        main.post(() -> config.listener.onError(NETWORK_ERROR, "captcha page " + config.captchaId + " cannot be loaded"));
    }

    public void destroy() {
        configuration = null;
    }
}
