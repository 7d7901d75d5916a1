/*
 * Slides the attached child toward the parent's right edge and down out of sight during vertical
 * touch drags on a nested-scrolling view, and slides it back on drags the other way.
 * onStartNestedScroll measures the hidden offsets and accepts only vertical scrolls.
 * onNestedPreScroll then checks each drag step against a 5 dp threshold and against the
 * RecyclerView given to setRecyclerView, and starts one of two 250 ms overshoot animations. Exact
 * translationY values of 0 and hiddenOffsetY mark the two resting states, so an animation only
 * starts from rest.
 */
package com.zalranor.detective.view.custom_behavior

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.application.App

class PiaSearchBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {
    private val overshootInterpolator = OvershootInterpolator()
    /**
     * Minimum drag per event, in pixels; smaller steps are ignored.
     */
    private var threshold = DisplayUtils.dp2px(App.getAppContext(), 5f)
    private var hiddenOffsetX = 0f
    private var hiddenOffsetY = 0f
    private var recyclerView: RecyclerView? = null

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Offsets that slide the child out of sight, measured once while it is visible
        if (child.visibility == View.VISIBLE && hiddenOffsetX == 0f) {
            hiddenOffsetX = coordinatorLayout.width - child.right.toFloat()
            // Twice the bottom gap, or the gap from the child's top to the edge if that is
            // larger; e.g. parent height 1000 and child bottom 900 gives at least 200,
            // leaving the child fully below the edge.
            hiddenOffsetY = maxOf((coordinatorLayout.height - child.bottom) * 2f, (coordinatorLayout.height - child.top).toFloat())
        }
        // Returning false for horizontal scrolls means onNestedPreScroll is never called for them.
        return (axes and View.SCROLL_AXIS_VERTICAL) != 0
    }

    /**
     * Until a RecyclerView is set, both canScrollVertically checks give null rather than true, so
     * the child never moves.
     */
    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)

        // Only finger-driven steps count; fling steps neither hide nor show the child.
        if (type == ViewCompat.TYPE_TOUCH) {
            // Positive dy hides the child from its shown rest state while the list can still
            // scroll down; negative dy shows it from the hidden state while the list can still
            // scroll up.
            if (dy > threshold && child.translationY == 0F && recyclerView?.canScrollVertically(1) == true) {
                animateIn(child)
            } else if (dy < -threshold && child.translationY == hiddenOffsetY && recyclerView?.canScrollVertically(-1) == true) {
                animateOut(child)
            }
        }
    }

    private fun animateIn(view: View) {
        // Moving translationY to 1 first breaks the == 0 check at once, so later events during the
        // run cannot restart it; the run ends exactly on hiddenOffsetY, the value the reverse
        // check expects.
        view.translationY = 1F
        val animY = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", 0F, hiddenOffsetX),
                PropertyValuesHolder.ofFloat("translationY", 1F, hiddenOffsetY))
        animY.duration = 250
        animY.interpolator = overshootInterpolator
        animY.start()
    }

    private fun animateOut(view: View) {
        // The same nudge the other way: hiddenOffsetY - 1 fails the hidden-state check until the
        // run settles at 0.
        view.translationY = hiddenOffsetY - 1F
        val animY = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", hiddenOffsetX, 0F),
                PropertyValuesHolder.ofFloat("translationY", hiddenOffsetY - 1F, 0F))
        animY.duration = 250
        animY.interpolator = overshootInterpolator
        animY.start()
    }
}
