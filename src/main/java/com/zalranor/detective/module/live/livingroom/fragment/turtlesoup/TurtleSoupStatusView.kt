package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup

import com.zalranor.detective.model.source.response.LiveTurtleSoupStatusRes

/**
 * Receives the turtle-soup room's status pushed to the room: a full status and an update of it.
 */
interface TurtleSoupStatusView {

    fun showRoomStatus(status: LiveTurtleSoupStatusRes)

    fun showRoomStatusUpdate(status: LiveTurtleSoupStatusRes)
}
