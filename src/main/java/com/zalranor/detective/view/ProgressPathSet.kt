/*
 * Carries the progress path plus optional background and thumb rectangles for drawing.
 */
package com.zalranor.detective.view

import android.graphics.Path
import android.graphics.RectF

class ProgressPathSet(val progressPath: Path) {
    var bgRect: RectF? = null
    var firstThumb: RectF? = null
    var secondThumb: RectF? = null
}
