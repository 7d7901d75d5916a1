/*
 * Describes one novel with its series, review result and update time; review_status alone is
 * mutable.
 */
package com.zalranor.detective.model.source.bean.fiction

data class MyNovelListItem(
    val id: Int,
    val name: String,
    var review_status: Int,
    val series: NovelListSeries,
    val review_result: String,
    val updated_at: String
)
