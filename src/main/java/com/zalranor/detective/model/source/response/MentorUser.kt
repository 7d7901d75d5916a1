/*
 * Holds a user profile; id, nickname and nullable bg_img have no defaults.
 */
package com.zalranor.detective.model.source.response

data class MentorUser(
    val avatar: String = "",
    val avatar_mask: String = "",
    val gender: Int = 0,
    val id: String,
    val nickname: String,
    val bg_img: String?,
    val level: Int = 0,
)
