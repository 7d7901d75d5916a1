package com.zalranor.detective.model.source.bean

/**
 * 邀请
 */
data class InviteGameUserBean(val playbook_id: String, val room_id: String, val uid: String)
