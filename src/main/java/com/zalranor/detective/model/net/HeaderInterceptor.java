/*
 * OkHttp interceptor that adds client identity, session, channel and language headers to every
 * request. It also unwraps octet-stream responses by decoding the body and re-serving it as JSON.
 * header() replaces any existing value of the same name, while the DEBUG header is appended with
 * addHeader.
 */
package com.zalranor.detective.model.net;

import android.text.TextUtils;

import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DeviceUtils;
import com.velvivik.base.utils.LanguageUtils;
import com.zalranor.detective.application.App;
import com.zalranor.detective.utils.AppConfig;
import com.zalranor.detective.utils.ChannelUtils;
import com.zalranor.zpack.Adapter;
import com.obneno.mediakit.utils.AuthManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * * OkHttp拦截器
 * * 可以配置 自己指定的header
 */
class HeaderInterceptor implements Interceptor {

    private final String octetStreamSubtype = "octet-stream";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        //拷贝请求器
        Request.Builder requestBuilder = original
                .newBuilder()
                .method(original.method(), original.body());
        if (AppConstants.httpDebugMode) {
            requestBuilder.addHeader("DEBUG", "1");
            requestBuilder.header("User-Agent", "MSZMA/4.15.1 DEBUG");
        } else {
            requestBuilder.header("User-Agent", "MSZMA/4.15.1 RELEASE");
        }
        String userId = UserPreferences.getInstance().getUserId();

        // 加入身份验证
        if (!TextUtils.isEmpty(original.headers().get("auth-sign"))) {
            String newParam = AuthManager.encode(App.getAppContext(), userId);
            requestBuilder.header("auth-sign", newParam);
        }
        // device-id is sent unless the request has a check_deviceId header and no user id is
        // stored; a logged-in user always sends it.
        if (TextUtils.isEmpty(original.headers().get("check_deviceId")) || (!TextUtils.isEmpty(userId))) {
            requestBuilder.header("device-id", DeviceUtils.getAndroidId(App.getApplicationContext()));
        }


        Request request = requestBuilder.header("app-ver", String.valueOf(41501))
                .header("authorization", UserPreferences.getInstance().getToken())
                .header("auth-key", AppConfig.getAppSecret())
                .header("chn", ChannelUtils.getChannel(App.getApplicationContext()))
                .header("device-uid", userId)
                .header("language", LanguageUtils.isTraditionalChinese() ? "cn_t" : "cn")
                .build();
        Response response = chain.proceed(request);

        //解码请求结果
        MediaType contentType = response.body().contentType();
        // Only bodies whose subtype is octet-stream are decoded; other responses are returned
        // untouched.
        if (contentType != null && octetStreamSubtype.equals(contentType.subtype())) {
            //吧返回的BaseReponse的json体也解密了
            byte[] decodedData = Adapter.magicDecode(App.getApplicationContext(), "YOUR_DECODE_KEY", response.body().bytes());
            // bytes() has consumed the original body, so the rebuilt response must carry the
            // decoded bytes as its new body.
            return response.newBuilder()
                    .body(ResponseBody.create(MediaType.parse("application/json"), decodedData))
                    .build();
        }

        return response;
    }
}
