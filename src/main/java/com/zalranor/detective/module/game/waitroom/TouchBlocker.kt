/*
 * Returns true for every touch event, so the attached view consumes all touches.
 */
package com.zalranor.detective.module.game.waitroom

import android.view.MotionEvent
import android.view.View

/**
 * 消费所有touch事件，阻止其继续传递
 */
internal object TouchBlocker : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent) = true
}
