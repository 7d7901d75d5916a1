/*
 * Detects whether the device has a notched screen by asking a vendor-specific source, picked
 * through PushChannel's vendor checks tried in the order MIUI, Huawei, vivo, OPPO. Most of these
 * checks reach hidden platform or vendor classes through reflection. Each of them turns a
 * reflection failure into "no notch", so devices that lack those classes get false instead of an
 * exception.
 */
package com.velvivik.base.utils.device;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class FringeUtil {

    /**
     * Only the first matching vendor branch runs. A device that matches none returns false, and an
     * exception thrown by a check is logged and also yields false.
     */
    public static boolean isFringeScreen(Activity activity) {
        try {
            if (PushChannel.isMiui()) {
                return hasMiuiNotch(activity);
            } else if (PushChannel.isHuawei()) {
                return hasHuaweiNotch(activity);
            } else if (PushChannel.isVivo()) {
                return hasVivoFringe(activity);
            } else if (PushChannel.isOppo()) {
                return hasOppoFringe(activity);
            }

        } catch (Exception e) {
            Log.e("detective", "FringeUtil" + e.getMessage());
        }
        return false;
    }

    //OPPO判断刘海
    private static boolean hasOppoFringe(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //VIVO判断刘海
    private static boolean hasVivoFringe(Activity activity) throws Exception {
        boolean ret = false;
        try {
            Class FtFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Calls isFeatureSupport on a fresh instance made by the no-arg constructor. Any
            // reflection failure is swallowed, so ret stays false.
            ret = (Boolean)method.invoke(FtFeature.newInstance(),0x00000020);
        } catch (Exception e) {

        }

        return ret;
    }

    //小米判断刘海
    private static boolean hasMiuiNotch(Activity activity) {
        // A notch is reported only when ro.miui.notch reads exactly 1. A missing property falls
        // back to 0 and gives false.
        return getSystemPropertyInt(activity, "ro.miui.notch", 0) == 1;
    }

    /**
     * Reads an integer system property through the hidden SystemProperties.getInt. If the class or
     * method can't be reached or the call fails, def is returned unchanged.
     */
    public static Integer getSystemPropertyInt(Context context, final String key, final int def)
            throws IllegalArgumentException {
        Integer ret = def;
        try {
            Class clazz = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = clazz.getMethod("getInt", String.class, int.class);
            Object argsvalue[] = new Object[2];
            argsvalue[0] = new String(key);
            argsvalue[1] = new Integer(def);
            //静态方法，调用对象会被忽略
            ret = (Integer)method.invoke(clazz, argsvalue);
        } catch (Exception e) {
        }

        return ret;
    }

    //华为判断刘海
    private static boolean hasHuaweiNotch(Context context) {
        ClassLoader cl = context.getClassLoader();
        Class HwNotchSizeUtil;
        try {
            HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Any Throwable, including class-loading errors, ends in false below.
            return (boolean)get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return false;
    }
}
