/*
 * Pairs a prefix string with a region string; both default to empty.
 */
package com.zalranor.detective.model.source.response

data class SysAreaNumItem(
    val prefix: String = "",
    val region: String = ""
)
