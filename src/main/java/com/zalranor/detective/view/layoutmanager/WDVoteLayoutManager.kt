package com.zalranor.detective.view.layoutmanager

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the vote avatars of a seat in one row with [gap] between them: from the left edge, or
 * from the right edge when [reverse] is set (the seats on the right side of the table).
 */
class WDVoteLayoutManager(private val gap: Int, private var reverse: Boolean) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun isAutoMeasureEnabled(): Boolean = true

    fun setReverse(reverse: Boolean) {
        if (this.reverse != reverse) {
            this.reverse = reverse
            requestLayout()
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        var left = paddingLeft
        var right = width - paddingRight
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val viewWidth = getDecoratedMeasuredWidth(view)
            val viewHeight = getDecoratedMeasuredHeight(view)
            if (reverse) {
                layoutDecorated(view, right - viewWidth, paddingTop, right, paddingTop + viewHeight)
                right -= viewWidth + gap
            } else {
                layoutDecorated(view, left, paddingTop, left + viewWidth, paddingTop + viewHeight)
                left += viewWidth + gap
            }
        }
    }
}
