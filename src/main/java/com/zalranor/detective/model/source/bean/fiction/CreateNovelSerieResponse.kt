/*
 * Holds the id, like, comment and work counts, description and avatar of a created novel series.
 */
package com.zalranor.detective.model.source.bean.fiction

data class CreateNovelSerieResponse(
    val comment_cnt: Int,
    val description: String,
    val id: Int,
    val like_cnt: Int,
    val avatar: String,
    val work_cnt: Int
)
