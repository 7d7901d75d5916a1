package com.zalranor.detective.utils.log;

import android.content.Context;

import com.blankj.utilcode.util.t;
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
        // Any exception while setting up logging is caught and printed, so a logging failure does
        // not stop the app from starting.
        try {
            // Logging is switched off unless AppConstants.httpDebugMode is set. Only debug mode
            // sets up the log directory.
            if (!AppConstants.httpDebugMode) {
                t.a().a(false);
            } else {
                t.a().a(true);
                t.a().a("detective");
                t.a().c(true);
                t.a().a(3);
                t.a().e(true);
                t.a().b(false);
                t.a().d(false);
                t.a().b("log");
                File logRootDir = FileUtils.getLogDir(context);
                File logDir = new File(logRootDir, "detective");
                // mkdir creates only the last folder, so the log root directory returned by
                // FileUtils must already exist.
                if (!logDir.exists()) {
                    logDir.mkdir();
                }
                t.a().a(logDir);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logInfo(String msg) {
        t.a(new Object[]{msg});
    }

    public static void logInfoWithTag(String tag, String msg) {
        t.a(tag, new Object[]{msg});
    }

    public static void logError(String msg) {
        t.b(new Object[]{msg});
    }

    public static void logErrorWithTag(String tag, String msg) {
        t.b(tag, new Object[]{msg});
    }
}
