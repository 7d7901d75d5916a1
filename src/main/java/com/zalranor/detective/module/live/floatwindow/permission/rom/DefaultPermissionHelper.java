/*
 * Checks overlay permission with OverlayOps' app-ops test, and requests it by opening the named
 * system-manager screen, or the app details page when that screen cannot be resolved.
 */
package com.zalranor.detective.module.live.floatwindow.permission.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Huawei's ROM.
 */
public class DefaultPermissionHelper {
    public static boolean hasPermission(Context context) {
        return OverlayOps.isAllowed(context);
    }

    public static void requestPermission(Context context) {
        OverlayOps.openSettings(context, new Intent().setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
    }
}
