/*
 * Declares one callback that reports a Boolean state change to implementers.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.information

interface ProfileListener {
    fun onStateChanged(state: Boolean)
}
