/*
 * The navigator hands over each title's bounds through onPositionDataProvide. Each onPageScrolled
 * call moves the drawn span between the current and next title by the scroll offset, then redraws.
 * onDraw only places and draws the drawable in that span. onPageSelected does nothing, so the span
 * changes only through scroll events, and setters redraw nothing until the next one.
 */
package com.zalranor.detective.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Collections;
import java.util.List;

/**
 * Tab indicator that draws a drawable under the selected title and slides it to the next one while
 * pages scroll. It is drawableWidth wide (LinePagerIndicator.MODE_EXACTLY) or as wide as the title
 * (MODE_MATCH_EDGE), drawableHeight high, yOffset above the bottom.
 */
public class CommonPagerIndicator extends View implements IPagerIndicator {

    private int mode = LinePagerIndicator.MODE_MATCH_EDGE;
    private Drawable indicatorDrawable;
    private float drawableWidth;
    private float drawableHeight;
    private float yOffset;
    private List<PositionData> positions = Collections.emptyList();
    private float left;
    private float right;

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // left and right start at 0, so nothing is drawn before the first scroll event.
        if (indicatorDrawable == null || right <= left) {
            return;
        }
        // The drawable's bottom sits yOffset above the view's bottom, and its top sits
        // drawableHeight above that.
        int bottom = (int) (getHeight() - yOffset);
        indicatorDrawable.setBounds((int) left, (int) (bottom - drawableHeight), (int) right, bottom);
        indicatorDrawable.draw(canvas);
    }

    private float leftOf(PositionData data) {
        // Any mode other than MODE_EXACTLY uses the title's own edges.
        return mode == LinePagerIndicator.MODE_EXACTLY ? data.horizontalCenter() - drawableWidth / 2 : data.mLeft;
    }

    private float rightOf(PositionData data) {
        return mode == LinePagerIndicator.MODE_EXACTLY ? data.horizontalCenter() + drawableWidth / 2 : data.mRight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) {
            return;
        }
        // Indices are clamped, so on the last page the next title is the same one and the span
        // stays put.
        PositionData current = positions.get(Math.min(Math.max(position, 0), positions.size() - 1));
        PositionData next = positions.get(Math.min(Math.max(position + 1, 0), positions.size() - 1));
        // This is a linear blend. With MODE_EXACTLY, a width of 20, centres at 50 and 150 and an
        // offset of 0.25, left is 40 + 100 × 0.25 = 65 and right is 85.
        left = leftOf(current) + (leftOf(next) - leftOf(current)) * positionOffset;
        right = rightOf(current) + (rightOf(next) - rightOf(current)) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is kept by reference, not copied.
        positions = dataList;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicatorDrawable = drawable;
    }

    public void setDrawableWidth(float width) {
        drawableWidth = width;
    }

    public void setDrawableHeight(float height) {
        drawableHeight = height;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }
}
