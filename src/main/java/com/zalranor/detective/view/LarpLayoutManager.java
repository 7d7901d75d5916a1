/*
 * A `RecyclerView` layout manager that places every item in one pass, in two columns below a full
 * first item. Item 0 sits at the left edge at the top padding. After it, items pair into rows:
 * each odd index goes at the left and the next even index at the right, both at the same top. The
 * row's advance is the height of the right-hand item. Top padding 10 and item 0 height 100 put
 * items 1 and 2 at y 110. If item 2 is 80 high, item 3 starts at 190.
 */
package com.zalranor.detective.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LarpLayoutManager extends RecyclerView.LayoutManager {

    private int layoutOffsetY = 0;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every layout starts from scrap, and all items are re-added, not just the visible ones.
        detachAndScrapAttachedViews(recycler);

        final int itemCount = getItemCount();
        final int maxRight = getWidth();
        for (int i = 0; i < itemCount; i++) {
            if (i == 0) {
                layoutOffsetY = getPaddingTop();
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int top = layoutOffsetY;
            int height = getDecoratedMeasuredHeight(view);
            int bottom = top + height;
            if (i == 0 || i % 2 == 1) {
                layoutDecorated(view, 0, top, width, bottom);
                if (i == 0) {
                    layoutOffsetY = bottom;
                }
            } else {
                layoutDecorated(view, maxRight - width, top, maxRight, bottom);
                // Only even, right-hand items move the offset down, so a trailing odd item leaves
                // it unchanged.
                layoutOffsetY += height;
            }
        }
    }


    @Override
    public boolean isAutoMeasureEnabled() {
        // Lets a wrap-content `RecyclerView` size itself from this layout.
        return true;
    }
}
