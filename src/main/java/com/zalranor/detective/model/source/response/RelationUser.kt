/*
 * Extends BaseUserInfo with avatar mask and gender; avatar is passed last.
 */
package com.zalranor.detective.model.source.response

class RelationUser(
    avatar: String,
    val avatar_mask: String,
    val gender: Int,
    id: String,
    nickname: String
) : BaseUserInfo(id, nickname, avatar)
