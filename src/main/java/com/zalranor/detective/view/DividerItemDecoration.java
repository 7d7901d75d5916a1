/*
 * Draws dividers between RecyclerView items and reserves room for them. The divider comes from the
 * theme's listDivider drawable, from a given drawable, or from a solid color painted with a Paint.
 * RecyclerView calls getItemOffsets to leave dividerSize pixels after each item, then onDraw to
 * paint into that gap along the set orientation.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private Paint dividerPaint;

    /**
     * Current orientation. Either RecyclerView.HORIZONTAL or RecyclerView.VERTICAL.
     */
    private int orientation;

    /**
     * Thickness in pixels of the reserved gap and of each drawn divider.
     */
    private int dividerSize = 1;

    /**
     * left or top offset size
     */
    private int offset = 0;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();

        setOrientation(orientation);
    }


    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, drawableId);
        // The drawable's intrinsic width sets the thickness when horizontal, its height when vertical.
        dividerSize = orientation == RecyclerView.HORIZONTAL
                ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
    }


    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation);
        // The theme drawable from the delegated constructor stays set, so onDraw draws it first
        // and then fills the same bounds with this paint.
        this.dividerSize = dividerSize;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(dividerColor);
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * left or top offset size
     */
    public void setOffset(int offset) {
        // The inset is taken from both ends of each divider, not only the left or top.
        this.offset = offset;
    }

    public void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }

        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // The base implementation forwards to the two-argument onDraw above, which does the
        // drawing.
        super.onDraw(c, parent, state);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + offset;
        final int right = parent.getWidth() - parent.getPaddingRight() - offset;
        final int childCount = parent.getChildCount();

        // Stops one short of the last attached child, so no divider is drawn below it, although
        // getItemOffsets still reserves the space.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's bottom margin: a child ending at 300 with a 4 px margin
            // and size 2 gets a divider from 304 to 306.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop() + offset;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - offset;
        final int childCount = parent.getChildCount();

        // Every child gets a divider here, including the last.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        if (orientation == RecyclerView.VERTICAL) {
            // Every item gets space on its bottom edge (vertical) or right edge (horizontal),
            // whatever its position.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
