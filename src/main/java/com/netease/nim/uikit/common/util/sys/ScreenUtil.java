/*
 * Reads screen size and density from the system display metrics, converts dp to pixels, and reads
 * or sets brightness. screenWidth and screenHeight are copied once when the class loads, while
 * getDisplayWidth reads the metrics again on each call.
 */
package com.netease.nim.uikit.common.util.sys;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

//屏幕尺寸、dp 换算与亮度
public class ScreenUtil {

    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /**
     * This is a copy taken at class load, so it does not follow later changes such as rotation.
     */
    public static int screenWidth = metrics.widthPixels;

    public static int screenHeight = metrics.heightPixels;

    public static int dip2px(float dipValue) {
        // Adding 0.5 rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which truncates to 28.
        return (int) (dipValue * metrics.density + 0.5f);
    }

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    //系统亮度 0-255
    public static int getScreenBtightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is treated as full brightness (255).
            return 255;
        }
    }

    //只改当前窗口的亮度，brightness 0-255
    public static void setBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamps the value to 1..255 and scales it to 0..1 for the window. Example: 128 gives
        // about 0.502, and 0 or a negative value becomes 1/255 rather than 0.
        lp.screenBrightness = Math.max(1, Math.min(brightness, 255)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
