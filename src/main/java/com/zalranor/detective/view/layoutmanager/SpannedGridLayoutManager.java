/*
 * onLayoutChildren works out a frame for every item on a grid of equal cells, placing each
 * first-fit row by row, and stores the frames by position with the total content height.
 * scrollVerticallyBy moves a single scroll offset within that height. fill then attaches, sizes
 * and places only the items whose frames cross the visible window, shifted up by the offset. Every
 * layout and every scroll step scraps all views and fills again.
 */
package com.zalranor.detective.view.layoutmanager;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical grid of square-ish cells (width / cellAspectRatio high) where an item may take several
 * columns and rows, as its SpanSizeLookup says; items fill the first free cells row by row.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    public static class SpanSize {
        public final int columnSpan;
        public final int rowSpan;

        public SpanSize(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    public interface SpanSizeLookup {
        SpanSize getSpanSize(int position);
    }

    private final SpanSizeLookup spanSizeLookup;
    private final int columns;
    private final float cellAspectRatio;
    /**
     * Holds each adapter position's frame in content coordinates before scrolling; it is rebuilt
     * on each layout.
     */
    private final SparseArray<Rect> itemFrames = new SparseArray<>();
    private int contentHeight;
    private int scrollY;

    public SpannedGridLayoutManager(SpanSizeLookup spanSizeLookup, int columns, float cellAspectRatio) {
        this.spanSizeLookup = spanSizeLookup;
        this.columns = columns;
        this.cellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        itemFrames.clear();
        // Integer division leaves any remainder of the width unused at the right.
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        int cellHeight = (int) (cellWidth / cellAspectRatio);
        List<boolean[]> taken = new ArrayList<>();
        int rows = 0;
        for (int position = 0; position < state.getItemCount(); position++) {
            SpanSize span = spanSizeLookup.getSpanSize(position);
            // Clamping the column span lets an item that is too wide still fit at column 0.
            int colSpan = Math.min(span.columnSpan, columns);
            int row = 0;
            int col = 0;
            search:
            for (row = 0; ; row++) {
                for (col = 0; col + colSpan <= columns; col++) {
                    if (isFree(taken, row, col, colSpan, span.rowSpan)) {
                        break search;
                    }
                }
            }
            for (int r = row; r < row + span.rowSpan; r++) {
                while (taken.size() <= r) {
                    taken.add(new boolean[columns]);
                }
                for (int c = col; c < col + colSpan; c++) {
                    taken.get(r)[c] = true;
                }
            }
            // Example with 3 columns and spans 2×2, 1×1, 1×1, 1×1. The first item takes rows 0–1
            // in columns 0–1, and the next two go to column 2 of rows 0 and 1. The last starts row
            // 2 at column 0, so rows becomes 3.
            rows = Math.max(rows, row + span.rowSpan);
            int left = getPaddingLeft() + col * cellWidth;
            int top = getPaddingTop() + row * cellHeight;
            itemFrames.put(position, new Rect(left, top, left + colSpan * cellWidth, top + span.rowSpan * cellHeight));
        }
        contentHeight = rows * cellHeight + getPaddingTop() + getPaddingBottom();
        // Keeps the offset between 0 and contentHeight minus the view height after the content
        // changes. Content shorter than the view gives 0.
        scrollY = Math.max(0, Math.min(scrollY, contentHeight - getHeight()));
        fill(recycler);
    }

    private boolean isFree(List<boolean[]> taken, int row, int col, int colSpan, int rowSpan) {
        for (int r = row; r < row + rowSpan && r < taken.size(); r++) {
            for (int c = col; c < col + colSpan; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps dy to what is left to scroll: content 1000, view 600, scrollY 350 and dy 100 give
        // 50. A result of 0 means the edge was reached.
        int scrolled = Math.max(-scrollY, Math.min(dy, contentHeight - getHeight() - scrollY));
        if (scrolled == 0) {
            return 0;
        }
        scrollY += scrolled;
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return scrolled;
    }

    private void fill(RecyclerView.Recycler recycler) {
        for (int i = 0; i < itemFrames.size(); i++) {
            Rect frame = itemFrames.valueAt(i);
            // Skips frames that lie wholly above or below the window after shifting by scrollY.
            if (frame.bottom - scrollY < 0 || frame.top - scrollY > getHeight()) {
                continue;
            }
            View view = recycler.getViewForPosition(itemFrames.keyAt(i));
            addView(view);
            // The view is measured to exactly the frame size, whatever its own layout params ask
            // for.
            view.measure(View.MeasureSpec.makeMeasureSpec(frame.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(frame.height(), View.MeasureSpec.EXACTLY));
            layoutDecorated(view, frame.left, frame.top - scrollY, frame.right, frame.bottom - scrollY);
        }
        // Views still in scrap were not reused by this pass, so they go back to the pool. The list
        // is copied because recycling removes entries from it.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
