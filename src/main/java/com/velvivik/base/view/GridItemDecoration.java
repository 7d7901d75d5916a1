/*
 * Draws filled divider bars around RecyclerView items and reserves space for them, while a
 * subclass decides per position which sides get a bar. Both getItemOffsets and onDraw ask
 * getDividerSides, so reserved space and drawn bars follow the same choice. The returned array is
 * read as left, top, right, bottom. Spacing is given in dp and converted to pixels once at
 * construction, and one Paint fills every bar.
 */
package com.velvivik.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Divider thickness in pixels, truncated toward zero from the converted dp value.
     */
    private int spacing;

    private Paint dividerPaint;

    /**
     * Must return at least four entries, ordered left, top, right, bottom, for the item at the
     * given layout position.
     */
    public abstract boolean[] getDividerSides(int position);

    public GridItemDecoration(Context context, float spacing, @ColorInt int color) {
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, context.getResources()
                .getDisplayMetrics());
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(color);
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Accepts a whole dp value, widens it to float and passes it to the float constructor.
     */
    public GridItemDecoration(Context context, int spacing, @ColorInt int color) {
        this(context, (float) spacing, color);
    }

    /**
     * Draws before the item views, so the bars sit beneath them. Only children currently attached
     * to the RecyclerView are visited.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Uses the layout position, the same value getItemOffsets passes to getDividerSides.
            int itemPosition = params.getViewLayoutPosition();
            boolean[] dividerSides = getDividerSides(itemPosition);
            if (dividerSides[0]) {
                drawLeftDivider(child, c, parent);
            }
            if (dividerSides[1]) {
                drawTopDivider(child, c, parent);
            }

            if (dividerSides[2]) {
                drawRightDivider(child, c, parent);
            }
            if (dividerSides[3]) {
                drawBottomDivider(child, c, parent);
            }
        }
    }

    private void drawBottomDivider(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The bar reaches spacing past each side so it joins the side bars at the corners. For
        // example, a child from 100 to 300 with no margins and spacing 10 spans 90 to 310.
        int left = child.getLeft() - layoutParams.leftMargin - spacing;
        int right = child.getRight() + layoutParams.rightMargin + spacing;

        int top = child.getBottom() + layoutParams.bottomMargin;
        int bottom = top + spacing;

        c.drawRect(left, top, right, bottom, dividerPaint);
    }

    private void drawTopDivider(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getLeft() - layoutParams.leftMargin - spacing;
        int right = child.getRight() + layoutParams.rightMargin + spacing;

        int bottom = child.getTop() - layoutParams.topMargin;
        int top = bottom - spacing;

        c.drawRect(left, top, right, bottom, dividerPaint);
    }

    private void drawLeftDivider(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - layoutParams.topMargin - spacing;
        int bottom = child.getBottom() + layoutParams.bottomMargin + spacing;

        // The bar ends at the outer edge of the left margin. For example, child left 100, margin 0
        // and spacing 10 give x from 90 to 100.
        int right = child.getLeft() - layoutParams.leftMargin;
        int left = right - spacing;

        c.drawRect(left, top, right, bottom, dividerPaint);
    }

    private void drawRightDivider(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - layoutParams.topMargin - spacing;
        int bottom = child.getBottom() + layoutParams.bottomMargin + spacing;

        int left = child.getRight() + layoutParams.rightMargin;
        int right = left + spacing;

        c.drawRect(left, top, right, bottom, dividerPaint);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();
        boolean[] dividerSides = getDividerSides(position);

        // Left and right reserve half the spacing each, so two neighbours together leave one full
        // spacing, while top and bottom reserve the full amount. For example, spacing 10 with all
        // sides true sets (5, 10, 5, 10).
        outRect.set(dividerSides[0] ? spacing / 2 : 0,
                dividerSides[1] ? spacing : 0,
                dividerSides[2] ? spacing / 2 : 0,
                dividerSides[3] ? spacing : 0);
    }
}
