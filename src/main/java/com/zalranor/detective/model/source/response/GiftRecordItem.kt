/*
 * One gift record: user id, nickname, avatar, prop id and name, a count, and the creation time
 * kept as a String.
 */
package com.zalranor.detective.model.source.response

data class GiftRecordItem(
        val avatar: String,
        val count: Int,
        val created_at: String,
        val id: Int,
        val nickname: String,
        val uid: String,
        val prop_id: Int,
        val prop_name: String
)
