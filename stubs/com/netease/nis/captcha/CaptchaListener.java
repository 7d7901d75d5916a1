// Stand-in for the NetEase Yidun captcha (com.netease.nis.captcha, not served): captcha events.
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onReady();

    void onValidate(String result, String validate, String msg);

    void onError(int code, String msg);

    void onCancel();

    void onClose();
}
