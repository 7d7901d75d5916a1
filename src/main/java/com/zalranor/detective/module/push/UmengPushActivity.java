/*
 * Handles a tapped push notification that arrives through a vendor channel. The Umeng base
 * activity passes the notification intent to onMessage. It parses the intent's "body" extra as
 * JSON, hands any nested "extra" object to SensorsPushHandler, reports the click with its title
 * and text to analytics, and then closes the activity.
 */
package com.zalranor.detective.module.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvivik.base.utils.AnalyticsTracker;
import com.zalranor.detective.R;
import com.zalranor.detective.utils.log.LogHelper;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONObject;

public class UmengPushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_umeng_push);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        if (intent == null) return;

        String body = intent.getStringExtra("body");
        LogHelper.logError("厂商通道消息" + body);
        // An empty or missing body ends handling here, so the activity stays open on its layout
        // and no click is tracked.
        if (TextUtils.isEmpty(body)) return;

        try {
            // Malformed JSON throws into the catch below, so neither tracking nor finish runs.
            JSONObject jsonObject = new JSONObject(body);
            JSONObject extra = jsonObject.optJSONObject("extra");
            String extStr = null;
            if (extra != null) {
                extStr = extra.toString();

                new SensorsPushHandler(this).handleNotificationExtras(extra);
            }
            // When "body" has no nested object, title and text are tracked as empty strings.
            JSONObject bodyJson = jsonObject.optJSONObject("body");
            String title = bodyJson != null ? bodyJson.optString("title") : "";
            String text = bodyJson != null ? bodyJson.optString("text") : "";
            AnalyticsTracker.trackAppPushClick(extStr, title, text);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
