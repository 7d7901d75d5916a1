/*
 * Holds one room's details in a data class whose constructor fields mirror the response keys. The
 * two body fields are set after construction and are left out of equals, hashCode and copy.
 */
package com.zalranor.detective.model.source.response

data class RoomDetailResponse(
        val current_cnt: Int,
        val estimated_time: Double,
        val id: String,
        val image: String,
        val is_share: Int,
        val limit_level: Int,
        val note: String,
        val onlooker: Int,
        val opposite_role: Int,
        val own: Int,
        val owner: String,
        private var playbook_id: String,
        val playbook_mark: String,
        val player_cnt: Int,
        val room_code: String,
        val start_at: Int,
        val status: Int,
        val playbook_level: Int = 0,//剧本难度
        val title: String = ""
) {
    //退出房间剩余人数
    var exitRoomPlayerCnt: Int = 0

    var exitUserRoomName: String? = null

    fun fetchPlaybookId(): String {
        // A stored id of "0" comes back as an empty string. Any other value, including an empty
        // one, is returned unchanged.
        return if ("0" == playbook_id) "" else playbook_id
    }

}
