/*
 * Carries two mute flags, one for the room and one for the turn.
 */
package com.zalranor.detective.model.source.response

data class WolfMuteResponse(
        val room: Boolean,
        val turn: Boolean
)
