package com.zalranor.detective.utils.audio2

import java.io.File

/**
 * A player that plays a local file; answers whether playback could start.
 */
interface FilePlayer {
    fun play(file: File): Boolean
}
