/*
 * Sends a caught Throwable to Bugly as a handled exception report without rethrowing it.
 */
package com.velvivik.base.utils;

import com.tencent.bugly.crashreport.CrashReport;

public class ExceptionReporter {
    public static final void report(Throwable e) {
        CrashReport.postCatchedException(e);
    }
}
