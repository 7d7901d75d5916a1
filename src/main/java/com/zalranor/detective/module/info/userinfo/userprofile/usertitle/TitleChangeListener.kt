/*
 * Declares the single callback a host uses to learn that a worn title changed.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.usertitle

interface TitleChangeListener {
    fun onTitleChanged()
}
