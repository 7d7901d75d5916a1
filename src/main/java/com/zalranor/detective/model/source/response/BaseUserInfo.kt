/*
 * Open user record whose header image prefers bg_img over avatar.
 */
package com.zalranor.detective.model.source.response

import android.text.TextUtils

open class BaseUserInfo(//默认为null 南无就和avctar一样
    var id: String,
    var nickname: String,
    var avatar: String,
    val bg_img: String? = null
) {
    fun getHeadImg(): String {
        // TextUtils.isEmpty is true for null, so bg_img!! only runs on non-empty text.
        return if (TextUtils.isEmpty(bg_img)) avatar else bg_img!!
    }
}
