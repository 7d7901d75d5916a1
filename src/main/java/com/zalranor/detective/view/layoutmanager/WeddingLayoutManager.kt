/*
 * Lays out every adapter item in one pass around the horizontal centre of the list. Items 1 and 2
 * meet at the centre on the top line, with item 1 ending and item 2 starting there, while item 0
 * sits at the left edge of that line. Items from 3 on fill rows of four below, with horizontalGap
 * only between the two middle columns and verticalOffset pushing all of these rows down.
 */
package com.zalranor.detective.view.layoutmanager

import androidx.recyclerview.widget.RecyclerView

class WeddingLayoutManager(
    private val horizontalGap: Int, private val verticalOffset: Int
) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {

        //detach掉所有的ItemView,然后重新attach
        detachAndScrapAttachedViews(recycler)
        var actualHeight: Int
        var viewMarginTop: Int
        val paddingTop = paddingTop
        val itemCount = itemCount

        // Half the list width, used as the centre x that every item is placed against.
        val parentWidth = width / 2

        var currentHeight = 0
        var startLineCurrentHeight = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val viewWidth = getDecoratedMeasuredWidth(view)
            val viewHeight = getDecoratedMeasuredHeight(view)
            viewMarginTop = if (view.layoutParams != null) {
                if (view.layoutParams is RecyclerView.LayoutParams)
                    (view.layoutParams as RecyclerView.LayoutParams).topMargin else 0
            } else {
                0
            }
            if (i == 1) {
                actualHeight = paddingTop + viewHeight
                layoutDecorated(
                    view, parentWidth - viewWidth, paddingTop, parentWidth, actualHeight
                )
                // Rows below start from item 1's bottom; the heights of items 0 and 2 are not
                // taken into account.
                startLineCurrentHeight = actualHeight
            } else if (i == 2) {
                layoutDecorated(
                    view, parentWidth, paddingTop, parentWidth + viewWidth, paddingTop + viewHeight
                )
            } else if (i == 0) {
                layoutDecorated(view, 0, paddingTop, viewWidth, paddingTop + viewHeight)
            } else {

                // Remaining items go four per row, centred around the middle of the parent
                val newIndex = i - 3
                // The row step is the item height plus its top margin. For example, item 7 has
                // newIndex 4 and so sits one row down.
                currentHeight =
                    viewMarginTop + startLineCurrentHeight + (viewMarginTop + viewHeight) * (newIndex / 4) + verticalOffset
                // Columns are measured from the centre using this item's width. With a list width
                // of 1000, items 100 wide and a gap of 20, the left edges are 290, 390, 510 and
                // 610.
                val currentWidth = when (newIndex % 4) {
                    0 -> parentWidth - viewWidth - viewWidth - horizontalGap / 2
                    1 -> parentWidth - viewWidth - horizontalGap / 2
                    2 -> parentWidth + horizontalGap / 2
                    3 -> parentWidth + viewWidth + horizontalGap / 2

                    else -> 0
                }

                layoutDecorated(
                    view,
                    currentWidth,
                    currentHeight,
                    currentWidth + viewWidth,
                    currentHeight + viewHeight
                )
            }
        }

    }
}
