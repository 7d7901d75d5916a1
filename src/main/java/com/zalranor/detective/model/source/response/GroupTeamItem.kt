/*
 * Describes one team: nullable brief, chatroom id, current_number against max_num, image and name.
 */
package com.zalranor.detective.model.source.response

data class GroupTeamItem(
    val brief: String?,
    val chatroom_id: String,
    val current_number: Int,
    val id: String,
    val image: String,
    val max_num: Int,
    val name: String,
)
