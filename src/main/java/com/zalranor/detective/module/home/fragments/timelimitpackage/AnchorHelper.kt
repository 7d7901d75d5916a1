package com.zalranor.detective.module.home.fragments.timelimitpackage

import android.graphics.Point

/**
 * The place on screen (for example the entry icon) that the pack dialog shrinks towards when it
 * closes.
 */
interface AnchorHelper {
    /**
     * False when there is no anchor to animate towards; the dialog then closes at once.
     */
    fun hasAnchor(): Boolean

    /**
     * The anchor's position in screen coordinates.
     */
    fun getAnchorPoint(): Point
}
