package com.zalranor.detective.utils

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView item click callback
 */
abstract class ItemClickCallback : RecyclerView.SimpleOnItemTouchListener() {
    /**
     * Set by the subclass; until it is, touch events are not passed on.
     */
    protected var gestureDetector: GestureDetector? = null

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        super.onTouchEvent(rv, e)
        gestureDetector?.onTouchEvent(e)
    }


}
