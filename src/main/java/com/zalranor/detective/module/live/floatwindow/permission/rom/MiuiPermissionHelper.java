/*
 * Checks overlay permission through OverlayOps and opens the vendor permission editor for this
 * package's name, or the app details page when it cannot be resolved.
 */
package com.zalranor.detective.module.live.floatwindow.permission.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on MIUI.
 */
public class MiuiPermissionHelper {
    public static boolean hasPermission(Context context) {
        return OverlayOps.isAllowed(context);
    }

    public static void requestPermission(Context context) {
        OverlayOps.openSettings(context, new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.getPackageName()));
    }
}
