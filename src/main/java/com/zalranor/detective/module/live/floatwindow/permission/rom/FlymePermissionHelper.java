/*
 * Checks overlay permission through OverlayOps and asks for it on the vendor security screen,
 * given this package's name, else on the app details page.
 */
package com.zalranor.detective.module.live.floatwindow.permission.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Flyme.
 */
public class FlymePermissionHelper {
    public static boolean hasPermission(Context context) {
        return OverlayOps.isAllowed(context);
    }

    public static void requestPermission(Context context) {
        OverlayOps.openSettings(context, new Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", context.getPackageName()));
    }
}
