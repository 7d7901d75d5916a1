package com.zalranor.detective.utils.audio2

import java.io.File

/**
 * A player that plays a local file; answers whether playback could start. As a [FileFilter] it is a
 * sound channel of MediaManager, whose channels accept the file they play.
 */
interface FilePlayer : FileFilter {
    fun play(file: File): Boolean

    override fun accept(file: File): Boolean = play(file)
}
