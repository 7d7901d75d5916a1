/*
 * Checks overlay permission through OverlayOps and opens the vendor permission screen with the
 * index extra as given, or the app details page if it cannot resolve.
 */
package com.zalranor.detective.module.live.floatwindow.permission.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Smartisan OS.
 */
public class SmartisanPermissionHelper {
    public static boolean hasPermission(Context context) {
        return OverlayOps.isAllowed(context);
    }

    public static void requestPermission(Context context) {
        OverlayOps.openSettings(context, new Intent("com.smartisanos.security.action.SWITCHED_PERMISSIONS_NEW").putExtra("index", 17));
    }
}
