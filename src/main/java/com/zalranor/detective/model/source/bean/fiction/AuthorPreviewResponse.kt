/*
 * Immutable author summary with avatar, nickname and id, plus like, follow and work counters, all
 * non-null.
 */
package com.zalranor.detective.model.source.bean.fiction

data class AuthorPreviewResponse(val avatar: String, val liked_cnt: Int, val follow_cnt: Int, val followed_cnt: Int, val id: Int, val like_cnt: Int, val nickname: String, val series_cnt: Int, val work_cnt: Int)
