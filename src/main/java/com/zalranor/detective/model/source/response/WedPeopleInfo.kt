/*
 * Open subclass that forwards id, nickname and avatar straight to BaseUserInfo, adding nothing of
 * its own.
 */
package com.zalranor.detective.model.source.response

open class WedPeopleInfo(
    id: String,
    nickname: String,
    avatar: String
) : BaseUserInfo(id, nickname, avatar)
