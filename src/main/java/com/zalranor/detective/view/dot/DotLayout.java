/*
 * Draws its children first and then the dot, so the dot stays above all content. setDotVisible
 * triggers a redraw to show or hide it.
 */
package com.zalranor.detective.view.dot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that can show a red dot at its top-right corner over its content.
 */
public class DotLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean dotVisible;

    public DotLayout(Context context) {
        this(context, null);
    }

    public DotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF3B30);
        // The radius is 4 dp converted to pixels, e.g. 8 px at density 2.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public void setDotVisible(boolean visible) {
        dotVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dotVisible) {
            // The centre sits two radii in from the right and top edges: a width of 100 and a
            // radius of 8 give (84, 16).
            canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, paint);
        }
    }
}
