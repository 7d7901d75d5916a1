/*
 * Reads the app's version code and distribution channel, and launches APK installation. The
 * channel comes from Walle channel info in the installed package. Without it, a label is derived
 * from the device maker. The result is cached in a static field, so later calls and every
 * isXxxChannel check reuse it. installApkChecked wraps installApk and, on Android O and later,
 * first checks the install-packages permission and reports through the callback when it is
 * missing.
 */
package com.zalranor.detective.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.velvivik.base.utils.device.PushChannel;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.callback.ResultCallback2;

import java.io.File;
import java.util.List;

public class ChannelUtils {
    /**
     * Empty means the channel is not yet resolved; both branches of getChannel store a non-empty
     * value, so it is resolved at most once per process.
     */
    private static String channelName = "";

    public static int getVersionCode(Context context) {
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays 0 when the package manager cannot find this package.
        return verCode;
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N, a file Uri shared with another app raises FileUriExposedException, so a
        // FileProvider content Uri with a read grant is used instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The authority is the package name itself, so a FileProvider must be declared under
            // exactly that authority, or getUriForFile throws IllegalArgumentException.
            Uri uriForFile = FileProvider.getUriForFile(context.getApplicationContext(),
                    context.getPackageName(),
                    file);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // The installer starts only if some activity resolves the intent; otherwise the call
        // returns without doing anything.
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfo.size() > 0) {
            context.startActivity(intent);
        }
    }

    /**
     * Android O及以上需先通过 getPackageManager().canRequestPackageInstalls() 判断当前APP是否有权限进行APK的安装
     */
    public static void installApkChecked(Context context, String apkPath, ResultCallback2 callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = context.getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                ChannelUtils.installApk(context, new File(apkPath));
            } else {
                // Without the permission nothing is installed; a non-null callback receives false
                // and the same path, and a null callback means the caller hears nothing.
                if (callback != null) {
                    callback.onResult(false, apkPath);
                }
            }
        } else {
            ChannelUtils.installApk(context, new File(apkPath));
        }
    }

    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(channelName)) {
            ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
            if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getChannel())) {
                channelName = channelInfo.getChannel();
            } else {
                // Fallback order: a Huawei device gives hw, then an OPPO device gives oppo,
                // otherwise default. So on a Huawei phone with no Walle info, isHuaweiChannel
                // returns true.
                channelName = PushChannel.isHuawei() ? "hw" : (PushChannel.isOppo() ? "oppo" : "default");
            }
        }
        return channelName;
    }

    /**
     * 是否华为手机&&渠道
     */
    public static boolean isHuaweiChannel() {
        return getChannel(App.getApplicationContext()).equals("hw") && PushChannel.isHuawei();
    }

    public static boolean isGoogleChannel() {
        // Only a Walle channel can equal google, because the fallback never produces that value.
        return getChannel(App.getApplicationContext()).equals("google");
    }

    /**
     * 是否OPPO手机&&渠道
     */
    public static boolean isOppoChannel() {
        return getChannel(App.getApplicationContext()).equals("oppo") && PushChannel.isOppo();
    }

    /**
     * 是否OPPO系手机&&渠道
     */
    public static boolean isOppoFamilyChannel() {
        // Broader than isOppoChannel: brands reported by PushChannel.isOppoRelated also count,
        // still only when the channel is oppo.
        return getChannel(App.getApplicationContext()).equals("oppo") && (PushChannel.isOppo() || PushChannel.isOppoRelated());
    }
}
