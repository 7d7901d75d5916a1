/*
 * Receives the thumb center in view pixels whenever a progress update finds one.
 */
package com.zalranor.detective.view

interface ThumbPosCallback {
    fun onThumbPosChanged(x: Float, y: Float)
}
