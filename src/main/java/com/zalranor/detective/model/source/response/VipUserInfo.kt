/*
 * Plain holder for a VIP user's avatar, nickname and uid.
 */
package com.zalranor.detective.model.source.response

data class VipUserInfo(val avatar: String, val nickname: String, val uid: String)
