/*
 * Holds a pairing of uid1 and uid2 with a count for each side. Of all its fields, only finish_at
 * can be reassigned, and user_voted_uid may be null.
 */
package com.zalranor.detective.model.source.response

data class PkInfoResponse(
    val cate: Int,
    var finish_at: Long,
    val id: Int,
    val is_force_finish: Boolean,
    val uid1: String,
    val uid1_cnt: Int,
    val uid2: String,
    val uid2_cnt: Int,
    val user_voted_uid: String?,
)
