/*
 * Draws a banner page indicator as one row: pages that are not current appear as circles and the
 * current page as a rounded rectangle, using sizes and colours from the inherited config.
 * onMeasure recomputes the radii and the row size, and onDraw walks the pages left to right. With
 * one page or none, both keep only the base behaviour.
 */
package com.zalranor.detective.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;

public class CircleIndicator extends BaseIndicator {
    private int centerY;
    private int normalRadius;
    private int selectedRadius;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The radii are also set here, so they have values before the first measure pass.
     */
    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalRadius = config.getNormalWidth() / 2;
        selectedRadius = config.getSelectedWidth() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) return;
        normalRadius = config.getNormalWidth() / 2;
        selectedRadius = config.getSelectedWidth() / 2;
        // The larger radius is used, so circles sit centred in a row as tall as the larger width.
        centerY = Math.max(selectedRadius, normalRadius);
        // For example, 3 pages with normal width 10, selected width 20 and space 5 give 5*2 + 20 +
        // 10*2 = 50 wide and 20 tall.
        setMeasuredDimension(config.getIndicatorSpace() * (count - 1) +
                config.getSelectedWidth() + config.getNormalWidth() * (count - 1),
                Math.max(config.getNormalWidth(), config.getSelectedWidth()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) return;

        float translateX = 0f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(config.getCurrentPosition() == i ? config.getSelectedColor() : config.getNormalColor());
            int width = config.getCurrentPosition() == i ? config.getSelectedWidth() : config.getNormalWidth();
            int radius = config.getCurrentPosition() == i ? selectedRadius : normalRadius;
            if (config.getCurrentPosition() == i){
                // The selected page spans y 12 to height+12, set apart from centerY.
                canvas.drawRoundRect(new RectF(translateX, 12, translateX+width, config.getHeight()+12), config.getRadius(), config.getRadius(), mPaint);
            } else {
                canvas.drawCircle(translateX + radius, centerY, radius, mPaint);
            }
            // The step uses this item's own width, so the selected item takes more room.
            translateX += width + config.getIndicatorSpace();
        }
    }
}
