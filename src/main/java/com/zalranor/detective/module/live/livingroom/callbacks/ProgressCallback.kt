package com.zalranor.detective.module.live.livingroom.callbacks

/**
 * Hears a room's progress value change (for the wolf room: its role type).
 */
interface ProgressCallback {
    fun onProgress(progress: Int)
}
