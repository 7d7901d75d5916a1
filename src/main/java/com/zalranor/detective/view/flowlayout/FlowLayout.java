/*
 * setAdapter inflates one child per adapter item and registers a callback to rebuild whenever the
 * adapter's items are replaced. onMeasure and onLayout walk the visible children in order, adding
 * each one's width with margins to the current row. A new row starts when a child would pass the
 * right content edge, and each row is as tall as its tallest child. Children carry
 * MarginLayoutParams, which both passes cast to.
 */
package com.zalranor.detective.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right and wraps to a new row when a child does not fit; its children
 * come from a FlowAdapter.
 */
public class FlowLayout extends ViewGroup {
    private FlowAdapter<?> adapter;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(final FlowAdapter<T> adapter) {
        this.adapter = adapter;
        // The callback runs setAdapter again, so every setItems call removes all children and
        // inflates them anew.
        adapter.setOnChanged(() -> setAdapter(adapter));
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final T item = adapter.getItem(i);
            // Inflating against this parent without attaching gives the view MarginLayoutParams
            // from its XML, through generateLayoutParams.
            View view = inflater.inflate(adapter.getLayoutId(i, item), this, false);
            adapter.convert(new FlowAdapter.ViewHolder(view), i, item);
            // Set after convert, this replaces any click listener that convert put on the item's
            // root; listeners on inner views stay.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemClick(position, item);
                }
            });
            addView(view);
        }
    }

    public FlowAdapter<?> getAdapter() {
        return adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Under an UNSPECIFIED width, nothing wraps here, so all children are measured as one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test keeps a child wider than the row from leaving an empty row above it.
            // For example, with maxWidth 100 and widths 60 and 50, the second child wraps, giving
            // a width of 60 and two rows.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, h);
        }
        height += rowHeight;
        // resolveSize keeps the wanted size, padding included, within what the parent's spec
        // allows.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right content edge in this view's own coordinates, since x starts at the
        // left padding.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts below the tallest child of the row before it.
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Params of any other type are turned into MarginLayoutParams by
     * generateLayoutParams(LayoutParams), which keeps the casts valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
