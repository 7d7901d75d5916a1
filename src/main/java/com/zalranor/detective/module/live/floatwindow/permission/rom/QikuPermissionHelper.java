/*
 * Checks overlay permission through OverlayOps and opens the overlay settings screen named here,
 * or the app details page when that class cannot be resolved.
 */
package com.zalranor.detective.module.live.floatwindow.permission.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on 360 (Qiku) ROMs.
 */
public class QikuPermissionHelper {
    public static boolean hasPermission(Context context) {
        return OverlayOps.isAllowed(context);
    }

    public static void requestPermission(Context context) {
        OverlayOps.openSettings(context, new Intent().setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity"));
    }
}
