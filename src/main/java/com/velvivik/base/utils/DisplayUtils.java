/*
 * Screen measurement helpers: dp/px conversion by display density, and screen width and height in
 * pixels. The conversions accept a null Context and fall back to the application held by Utils, so
 * Utils must be initialized first. The Activity overloads read window display metrics, the Context
 * overloads read resource metrics, and getRealScreenHeight reaches Display.getRealMetrics by
 * reflection.
 */
package com.velvivik.base.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Method;

public class DisplayUtils {
    /**
     * Multiplies by density and adds 0.5 before truncating, so positive values round to nearest:
     * density 2.75 and 10 dp give 27.5 + 0.5, which becomes 28 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (resolveContext(context).getApplicationContext()
                .getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private static Context resolveContext(Context context) {
        if (context == null) {
            // A null Context is replaced by the application context from Utils, which relies on
            // Utils having been given the Application earlier.
            context = Utils.getApp().getApplicationContext();
        }
        return context;
    }

    public static int px2dp(Context context, float px) {
        // Divides by density, then rounds the same way: 100 px at density 2.75 is 36.36 + 0.5,
        // truncated to 36 dp.
        return (int) (px / resolveContext(context).getApplicationContext()
                .getResources()
                .getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取某些全面屏手机的分辨
     */
    public static int getRealScreenHeight(Activity activity) {
        // Calls getRealMetrics through reflection; it reports the full display size without
        // subtracting system decorations. Any failure is printed and the method returns 0.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int realScreenHeight = 0;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realScreenHeight = dm.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return realScreenHeight;
    }


    public static final float getScreenWidth(Context context) {
        // Reads the resource display metrics and widens the pixel count to float; unlike the
        // Activity overload, it needs no window.
        return (float) (context.getResources().getDisplayMetrics().widthPixels);
    }

    public static final float getScreenHeight(Context context) {
        return (float) (context.getResources().getDisplayMetrics().heightPixels);
    }

}
