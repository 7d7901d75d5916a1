package com.zalranor.detective.module.live.livingroom.callbacks

/**
 * The room's own microphone, as a panel over the room controls it.
 */
interface MicController {
    fun isMuted(): Boolean

    fun setMuted(muted: Boolean)

    fun release()
}
