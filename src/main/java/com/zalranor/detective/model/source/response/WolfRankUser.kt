/*
 * Immutable record of a ranked user's avatar, mask, gender, id and nickname.
 */
package com.zalranor.detective.model.source.response

data class WolfRankUser(val avatar: String, val avatar_mask: Int, val gender: Int, val id: Int, val nickname: String)
