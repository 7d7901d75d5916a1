/*
 * Checks for and requests the permission to draw overlay windows. Below Android M it picks a
 * ROM-specific helper by testing ROM types in a fixed order: MIUI, Flyme, default, Smartisan, then
 * Qiku, with the first match deciding. From M on, and before M for a ROM matching none of these
 * checks, the check goes through checkFallbackPermission. A request from M on opens the Flyme
 * helper or the system overlay settings screen.
 */
package com.zalranor.detective.module.live.floatwindow.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.module.live.floatwindow.permission.rom.DefaultPermissionHelper;
import com.zalranor.detective.module.live.floatwindow.permission.rom.FlymePermissionHelper;
import com.zalranor.detective.module.live.floatwindow.permission.rom.MiuiPermissionHelper;
import com.zalranor.detective.module.live.floatwindow.permission.rom.QikuPermissionHelper;
import com.zalranor.detective.module.live.floatwindow.permission.rom.RomTypeChecker;
import com.zalranor.detective.module.live.floatwindow.permission.rom.SmartisanPermissionHelper;
import com.zalranor.detective.utils.log.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 悬浮窗权限
 */
public class OverlayPermissionHelper {

    public boolean hasPermission(Context context) {
        // If more than one ROM check would match, the first in this order wins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomTypeChecker.isMiuiRom()) {
                return checkMiuiRom(context);
            } else if (RomTypeChecker.isFlymeRom()) {
                return checkFlymeRom(context);
            } else if (RomTypeChecker.isDefaultRom()) {
                return checkDefaultRom(context);
            } else if (RomTypeChecker.isSmartisanRom()) {
                return checkSmartisanRom(context);
            } else if (RomTypeChecker.isQikuRom()) {
                return checkQikuRom(context);
            }
        }
        // Reached from M on, or before M when no ROM check matched.
        return checkFallbackPermission(context);
    }

    private boolean checkDefaultRom(Context context) {
        return DefaultPermissionHelper.hasPermission(context);
    }

    private boolean checkMiuiRom(Context context) {
        return MiuiPermissionHelper.hasPermission(context);
    }

    private boolean checkFlymeRom(Context context) {
        return FlymePermissionHelper.hasPermission(context);
    }

    private boolean checkSmartisanRom(Context context) {
        return SmartisanPermissionHelper.hasPermission(context);
    }

    private boolean checkQikuRom(Context context) {
        return QikuPermissionHelper.hasPermission(context);
    }

    private boolean checkFallbackPermission(Context context) {
        // Flyme goes to its own helper at any Android version.
        if (RomTypeChecker.isFlymeRom()) {
            return checkFlymeRom(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Calls the static Settings.canDrawOverlays by reflection, so null is passed as
                // the receiver.
                Class clazz = Settings.class;
                Method method = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                return (Boolean) method.invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.logError("commonROMPermissionCheck exception");
            }
        }
        // Before M with an unrecognised ROM, or when the reflective call throws, the permission is
        // treated as granted.
        return true;
    }

    public void requestPermission(Context context) {
        // Before M with no matching ROM check, nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomTypeChecker.isMiuiRom()) {
                requestMiuiPermission(context);
            } else if (RomTypeChecker.isFlymeRom()) {
                requestFlymePermission(context);
            } else if (RomTypeChecker.isDefaultRom()) {
                requestDefaultPermission(context);
            } else if (RomTypeChecker.isSmartisanRom()) {
                requestSmartisanPermission(context);
            } else if (RomTypeChecker.isQikuRom()) {
                requestQikuPermission(context);
            }
        } else {
            requestAboveMarshmallow(context);
        }
    }

    private void requestQikuPermission(Context context) {
        QikuPermissionHelper.requestPermission(context);
    }

    private void requestDefaultPermission(Context context) {
        DefaultPermissionHelper.requestPermission(context);
    }

    private void requestFlymePermission(Context context) {
        FlymePermissionHelper.requestPermission(context);
    }

    private void requestMiuiPermission(Context context) {
        MiuiPermissionHelper.requestPermission(context);
    }

    private void requestSmartisanPermission(Context context) {
        SmartisanPermissionHelper.requestPermission(context);
    }

    private void requestAboveMarshmallow(Context context) {
        if (RomTypeChecker.isFlymeRom()) {
            requestFlymePermission(context);
        } else {
            try {
                openOverlaySettings(context);
            } catch (Exception e) {
                ToastUtils.showToastResId(R.string.request_permission_failed);
            }
        }
    }

    /**
     * 6.0及以上申请方式
     *
     * @param context
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void openOverlaySettings(final Context context) throws NoSuchFieldException, IllegalAccessException {
        // Reads the action string by reflection and passes reflection exceptions to the caller.
        // The package URI opens the settings screen on this app's entry, and
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
        final Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        final Object value = field.get(null);
        Intent intent = new Intent(value.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
