/*
 * Holds four strings, where only sureTitle is non-null and the other three may be null.
 */
package com.zalranor.detective.model.source.bean

data class WebSureDialog(
        val title: String?,
        val sureTitle: String,
        val cancelTitle: String?,
        val str: String?
)
