/*
 * Holds a draft count and the update time as a string.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelBeginItem(
    val draft_cnt: Int,
    val updated_at: String
)
