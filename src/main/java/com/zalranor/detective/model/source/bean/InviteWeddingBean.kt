package com.zalranor.detective.model.source.bean

/**
 * 发起婚礼邀请
 * wedding_id	婚礼id
 * uids	用户ids
 */
data class InviteWeddingBean(val wedding_id: String, val uids: String)
