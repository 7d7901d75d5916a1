/*
 * Mutable record of one club log message and its sender's profile.
 */
package com.zalranor.detective.model.source.response

data class ClubLogData(
    var id: Int,//消息id
    var uid: Int,
    var to_uid: Int,
    var content: String,
    var create_at: String,
    var nickname: String,
    var avatar: String,
    var avatar_mask: String,
    var create_time: String,
    var isShowTime: Boolean = false
) {
    /**
     * Defaults: id 1, both uids 0, text fields empty, isShowTime false.
     */
    constructor() : this(1, 0, 0, "", "", "", "", "", "")
}
