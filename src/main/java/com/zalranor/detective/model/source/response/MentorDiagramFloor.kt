/*
 * Holds one entry of the mentor diagram.
 */
package com.zalranor.detective.model.source.response

/**
 * Only the two trailing flags are mutable, both false by default; deleted_at accepts any type.
 */
data class MentorDiagramFloor(
    val avatar: String,
    val avatar_mask: Int,
    val deleted_at: Any,
    val exp: Int,
    val forbid_at: String,
    val gender: Int,
    val id: Int,
    val level: Int,
    val nickname: String,
    val ralation: Int,
    val mentor_uid: Int,
    var isShowMore: Boolean = false,
    var isShowBottomLine: Boolean = false
)
