/*
 * Carries one member's avatar, nickname and uid strings plus integer exp, gander, group and level.
 */
package com.zalranor.detective.model.source.response

data class TeamMemberItem(val avatar: String, val exp: Int, val gander: Int, val group: Int, val level: Int, val nickname: String, val uid: String)
