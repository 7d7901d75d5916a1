/*
 * Static helpers that read device facts: the SDK level, the manufacturer, a model name with
 * whitespace removed, the Android ID, and total RAM rounded up to whole gigabytes from
 * /proc/meminfo. The Android ID is read once and kept in a static field for later calls. The
 * memory reader falls back to 4 when the file cannot be read.
 */
package com.velvivik.base.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;

public final class DeviceUtils {

    /**
     * Normalized Android ID. Null means it has not been read yet. Once set, it is returned without
     * querying Settings again, even when it was normalized to an empty string.
     */
    private static String androidIdCache;

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获得设备硬件标识
     *
     * @param context 设备上下文信息
     * @return 设备硬件标识
     */
    public static final String getAndroidId(Context context) {
        if (androidIdCache == null) {
            androidIdCache = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing ID is cached as an empty string, so callers get "" and the lookup is not
            // retried.
            if (androidIdCache == null) {
                androidIdCache = "";
            } else if (androidIdCache.length() == 14) {
                androidIdCache = androidIdCache + "00";
            }
        }
        return androidIdCache;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // Removes every whitespace character, so "Pixel 7 Pro" becomes "Pixel7Pro"; a null
            // model yields "".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    /**
     * 获取手机总内存，单位为GB（向上取整）。
     *
     * @param context 可传入应用程序上下文。
     * @return 总内存，读取失败时返回4。
     */
    public static int getTotalMemoryGb(Context context) {
        String memInfoPath = "/proc/meminfo";
        String memTotalKb = null;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            // The first line holds a label, a number and a unit, so index 1 is the kilobyte count.
            // A missing line or field throws, which leaves memTotalKb null.
            String[] fields = bufferedReader.readLine().split("\\s+");// 读取meminfo第一行，系统总内存大小
            memTotalKb = fields[1];
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Divides kilobytes by 1024*1024 and rounds up: 5898240 kB / 1048576 = 5.625, which gives
        // 6. When the read failed, it returns 4.
        return (memTotalKb != null) ? (int) Math.ceil(new Float(
                Float.valueOf(memTotalKb) / (1024 * 1024f)).doubleValue()) : 4;
    }
}
