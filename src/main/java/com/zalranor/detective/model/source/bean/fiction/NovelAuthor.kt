/*
 * Holds an author's avatar, nickname, intro, id and follow count.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelAuthor(
    val avatar: String,
    val follow_cnt: Int,
    val id: Int,
    val intro: String,
    val nickname: String
)
