/*
 * Carries only an integer type for a publish visible range.
 */
package com.zalranor.detective.model.source.bean.plaza

data class PubVisibleRangeBean(
    val type: Int
)
