package com.zalranor.detective.module.live.floatwindow.permission.rom;

import android.os.Build;

import java.util.Locale;

/**
 * Which vendor ROM the device runs, from its build fields; below Android 6 each keeps its own
 * overlay-permission switch.
 */
public class RomTypeChecker {

    private static boolean brandIs(String... names) {
        String brand = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (brand.contains(name)) return true;
        }
        return false;
    }

    public static boolean isMiuiRom() {
        return brandIs("xiaomi");
    }

    public static boolean isFlymeRom() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme");
    }

    /** Huawei's ROM, whose switch sits under the phone manager. */
    public static boolean isDefaultRom() {
        return brandIs("huawei");
    }

    public static boolean isSmartisanRom() {
        return brandIs("smartisan");
    }

    public static boolean isQikuRom() {
        return brandIs("qiku", "360");
    }
}
