// Stand-in for Geetest OneLogin (not served; com/geetest/onelogin/activity in the tree is the
// project's): a device where one-tap sign-in is not available (no pre-fetched number token). No sign-
// in page is shown: a token request answers status 500 with errorCode -20202, so the app takes its own
// fallback sign-in (phone number and code). Answers arrive on the main thread.
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class OneLoginHelper {
    private static final OneLoginHelper instance = new OneLoginHelper();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private Context context;
    private String appId;
    private boolean logEnable;

    public static OneLoginHelper with() {
        return instance;
    }

    public OneLoginHelper init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public OneLoginHelper setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public OneLoginHelper register(String appId) {
        this.appId = appId;
        return this;
    }

    public boolean isPreGetTokenResultValidate() {
        return false;
    }

    public OneLoginHelper addOneLoginRegisterViewConfig(String name, AuthRegisterViewConfig config) {
        viewConfigs.put(name, config);
        return this;
    }

    public void requestToken(OneLoginThemeConfig themeConfig, AbstractOneLoginListener listener) {
        viewConfigs.clear();
        JSONObject result = new JSONObject();
        try {
            result.put("status", 500).put("errorCode", -20202).put("msg", "one-tap sign-in is not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onResult(result));
    }

    /** No sign-in page is ever open. */
    public void dismissAuthActivity() {
    }

    public void cancel() {
        viewConfigs.clear();
    }
}
