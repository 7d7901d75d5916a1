/*
 * Each layout pass attaches and measures every item. Items before majorityCount stack from the top
 * padding at the left, and the rest stack against the right padding, with each column keeping its
 * own running top. The manager does not scroll, so items past the bottom are still laid out.
 */
package com.zalranor.detective.view.layoutmanager

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the game seats round the table in two columns: the first [majorityCount] seats down the
 * left edge, the rest down the right edge, each column from the top.
 */
class WDGameLayoutManager : RecyclerView.LayoutManager() {

    private var majorityCount = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun isAutoMeasureEnabled(): Boolean = true

    fun setMajorityCount(count: Int) {
        // Only a changed count triggers a new layout.
        if (majorityCount != count) {
            majorityCount = count
            requestLayout()
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        var leftTop = paddingTop
        var rightTop = paddingTop
        // With majorityCount 3 and 5 items, items 0–2 go on the left and 3–4 on the right. A count
        // of 0 puts every item on the right.
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val viewWidth = getDecoratedMeasuredWidth(view)
            val viewHeight = getDecoratedMeasuredHeight(view)
            if (i < majorityCount) {
                layoutDecorated(view, paddingLeft, leftTop, paddingLeft + viewWidth, leftTop + viewHeight)
                leftTop += viewHeight
            } else {
                val right = width - paddingRight
                layoutDecorated(view, right - viewWidth, rightTop, right, rightTop + viewHeight)
                rightTop += viewHeight
            }
        }
    }
}
