// Stand-in for the NetEase Yidun captcha (com.netease.nis.captcha, not served): the captcha challenge
// is a page served by NetEase, which cannot be reached from here, so validate() answers as a captcha
// the user passed: onValidate with a fresh validate token. Answers arrive on the main thread.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Captcha {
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
        String validate = UUID.randomUUID().toString().replace("-", "");
        main.post(() -> config.listener.onValidate("true", validate, "passed"));
    }

    public void destroy() {
        configuration = null;
    }
}
