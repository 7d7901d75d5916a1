package com.zalranor.detective.module.game.gaming.controller

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Controller pager that leaves a touch to the page when the page's InterceptListener takes it.
 */
class ControllerVp @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var interceptCallback: InterceptListener? = null

    fun setInterceptCallback(callback: InterceptListener?) {
        interceptCallback = callback
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (interceptCallback?.onIntercept(ev.rawY) == true) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
