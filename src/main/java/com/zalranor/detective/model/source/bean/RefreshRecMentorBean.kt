/*
 * Wraps a single msg string in an immutable data class.
 */
package com.zalranor.detective.model.source.bean

data class RefreshRecMentorBean(
    val msg: String
)
