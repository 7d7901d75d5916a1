/*
 * Both methods report the outcome through the same listener, one checking current grants without
 * prompting and the other asking the user at runtime.
 */
package com.netease.nim.uikit.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

//权限：checkGrantedPermission 只查是否已授予，checkpermission 向用户申请
public class PermissionUtil {

    public interface RequestPermissionLisenter {
        void onRequestSucceed();

        void onRequestFail();
    }

    /**
     * Stops at the first permission that is not granted and reports failure once; an empty list
     * reports success.
     */
    public static void checkGrantedPermission(Context context, RequestPermissionLisenter lisenter, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                lisenter.onRequestFail();
                return;
            }
        }
        lisenter.onRequestSucceed();
    }

    public static void checkpermission(Context context, RequestPermissionLisenter lisenter, String... permissions) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        // request emits true only when every listed permission is granted.
        new RxPermissions((Activity) context).request(permissions).subscribe(granted -> {
            if (granted) {
                lisenter.onRequestSucceed();
            } else {
                lisenter.onRequestFail();
            }
        });
    }
}
