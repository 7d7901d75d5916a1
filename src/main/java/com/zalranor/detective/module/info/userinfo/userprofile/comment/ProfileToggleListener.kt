/*
 * A callback that reports, as one Boolean, whether the user profile is now shown.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.comment

interface ProfileToggleListener {
    fun onStateChanged(isShowUserProfile: Boolean)
}
