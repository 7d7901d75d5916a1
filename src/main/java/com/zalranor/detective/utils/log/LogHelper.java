/*
 * Configures the LogUtils logger from a debug flag and wraps its info and error calls in four
 * static helpers. With the flag off, logging is switched off entirely. With it on, a global tag,
 * head and border are enabled, console and file output are turned off, and a log directory is set
 * under the app's log root.
 */
package com.zalranor.detective.utils.log;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.velvivik.base.AppConstants;
import com.velvivik.base.utils.FileUtils;

import java.io.File;

/**
 * Logger
 */

public class LogHelper {
    /**
     * 设置log开关
     */
    public static void initLogger(Context context) {
        // Any exception during setup, such as one from resolving the log directory, is printed and
        // swallowed, leaving LogUtils configured only up to that point.
        try {
            if (!AppConstants.httpDebugMode) {
                LogUtils.getConfig().setLogSwitch(false);
            } else {
                LogUtils.getConfig().setLogSwitch(true);
                LogUtils.getConfig().setGlobalTag("detective");
                LogUtils.getConfig().setLogHeadSwitch(true);
                LogUtils.getConfig().setConsoleFilter(3);
                LogUtils.getConfig().setBorderSwitch(true);
                LogUtils.getConfig().setConsoleSwitch(false);
                LogUtils.getConfig().setLog2FileSwitch(false);
                LogUtils.getConfig().setFilePrefix("log");
                File logRootDir = FileUtils.getLogDir(context);
                File logDir = new File(logRootDir, "detective");
                if (!logDir.exists()) {
                    // mkdir creates only the final directory, so the log root must already exist
                    // for it to succeed.
                    logDir.mkdir();
                }
                LogUtils.getConfig().setDir(logDir);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logInfo(String msg) {
        // Each message is wrapped in a one-element array so it reaches LogUtils' varargs as a
        // single argument; the other three helpers do the same.
        LogUtils.i(new Object[]{msg});
    }

    public static void logInfoWithTag(String tag, String msg) {
        LogUtils.iTag(tag, new Object[]{msg});
    }

    public static void logError(String msg) {
        LogUtils.e(new Object[]{msg});
    }

    public static void logErrorWithTag(String tag, String msg) {
        LogUtils.eTag(tag, new Object[]{msg});
    }
}
