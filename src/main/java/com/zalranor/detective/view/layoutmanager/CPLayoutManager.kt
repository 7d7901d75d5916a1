/*
 * Lays out every adapter item in one pass. Item 0 fills the left half of the top line and the
 * anchor item fills the right half. All other items follow below in rows of four, each row
 * starting at the left edge and placing items side by side by their measured widths.
 */
package com.zalranor.detective.view.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

class CPLayoutManager(context: Context) : RecyclerView.LayoutManager() {

    private var anchorPosition: Int = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Only stores the anchor. It takes effect on the next layout pass, which this method does not
     * request.
     */
    fun setAnchorPosition(anchor: Int) {
        if (anchorPosition != anchor) {
            anchorPosition = anchor
        }
    }

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        var actualHeight: Int
        val paddingTop = paddingTop
        val itemCount = itemCount

        val parentWidth = width

        var currentWidth = 0
        var currentHeight = 0
        var startLineCurrentHeight = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val viewWidth = getDecoratedMeasuredWidth(view)
            val viewHeight = getDecoratedMeasuredHeight(view)
            val viewMarginTop = if (view.layoutParams != null) {
                if (view.layoutParams is RecyclerView.LayoutParams)
                    (view.layoutParams as RecyclerView.LayoutParams).topMargin else 0
            } else {
                0
            }
            if (i == 0) {
                actualHeight = paddingTop + viewHeight
                layoutDecorated(view, 0, paddingTop, parentWidth / 2, actualHeight)
                startLineCurrentHeight = actualHeight
            }else if (i==anchorPosition) {
                layoutDecorated(view, parentWidth/2, paddingTop, parentWidth, paddingTop+viewHeight)
            } else {
                // Remaining items are laid out four per row below the first line
                val newIndex = if (anchorPosition > 0 && i > anchorPosition) i - 2 else i - 1
                // newIndex skips item 0 and, when it comes earlier, the anchor. With anchor 1,
                // item 2 gets 0 and item 6 gets 4, which starts a second row at x 0.
                if (newIndex % 4 == 0) currentWidth = 0
                // Rows start below item 0's bottom. Each row step is the item height plus its top
                // margin, and that margin is also added once before the first row.
                currentHeight = viewMarginTop + startLineCurrentHeight + (viewMarginTop + viewHeight) * (newIndex / 4)
                layoutDecorated(view, currentWidth, currentHeight, currentWidth + viewWidth, currentHeight + viewHeight)

                currentWidth += viewWidth
            }
        }

    }
}
