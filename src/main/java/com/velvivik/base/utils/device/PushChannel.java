package com.velvivik.base.utils.device;

import android.os.Build;
import android.text.TextUtils;

/**
 * Which maker's push service and system quirks apply on this phone, by Build.MANUFACTURER.
 */
public class PushChannel {

    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    /**
     * The MIUI system, which Xiaomi phones run; it sets the ro.miui.ui.version.name property.
     */
    public static boolean isMiui() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String name = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(name);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    /**
     * Brands of the OPPO family that run OPPO's push service.
     */
    public static boolean isOppoRelated() {
        return is("oneplus") || is("realme");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
