package com.zalranor.detective.utils

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView item click callback
 */
abstract class ItemClickCallback : RecyclerView.SimpleOnItemTouchListener() {
    /**
     * Never assigned here, so a touch event arriving before a subclass sets it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gestureDetector: GestureDetector

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        super.onTouchEvent(rv, e)
        gestureDetector.onTouchEvent(e)
    }


}
