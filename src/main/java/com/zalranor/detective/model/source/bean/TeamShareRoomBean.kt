/*
 * Links a room, given by room_type and room_id, to a team_id.
 */
package com.zalranor.detective.model.source.bean

data class TeamShareRoomBean(val room_type: Int, val room_id: String, val team_id: String)
