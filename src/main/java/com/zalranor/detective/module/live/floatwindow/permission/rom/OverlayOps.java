package com.zalranor.detective.module.live.floatwindow.permission.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * The app-ops overlay check the vendor ROMs below Android 6 keep, and the way to their settings.
 */
final class OverlayOps {
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private OverlayOps() {
    }

    static boolean isAllowed(Context context) {
        Object manager = context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) return false;
        try {
            Method check = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
            return (Integer) check.invoke(manager, OP_SYSTEM_ALERT_WINDOW, android.os.Binder.getCallingUid(), context.getPackageName()) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the vendor's permission screen when it has one, else the app's details page.
     */
    static void openSettings(Context context, Intent vendorIntent) {
        vendorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (vendorIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(vendorIntent);
            return;
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(details);
    }
}
