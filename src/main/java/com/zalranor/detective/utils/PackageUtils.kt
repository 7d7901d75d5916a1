/*
 * Returns true when the package manager finds the named package, also counting packages removed
 * with their data kept because of GET_UNINSTALLED_PACKAGES, and false when it throws
 * NameNotFoundException.
 */
package com.zalranor.detective.utils

import android.content.Context
import android.content.pm.PackageManager

class PackageUtils {
    companion object {
        fun isAppInstalled(packageName: String, context: Context): Boolean {
            return try {
                context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
