/*
 * Rounds the corners of a FrameLayout by drawing its children into an offscreen layer and then
 * erasing, at each corner with a positive radius, the area between the corner point and a quarter
 * circle. Radii are read from XML attributes in the constructor; without attributes they stay 0
 * and nothing is erased. dispatchDraw runs the steps in a fixed order: save the layer, draw the
 * children, cut the corners, restore.
 */
package com.velvivik.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velvivik.basemodule.R;

/**
 * 画圆角时，在四个圆角部分使用PorterDuff.Mode.DST_OUT模式抠出背景，
 * 抠图画笔开启了抗锯齿。
 */
public class RoundAngleFrameLayout extends FrameLayout {
    /**
     * Corner radii in pixels; a corner whose radius is 0 or less is left square.
     */
    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    private Paint cornerPaint;
    private Paint layerPaint;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            // The shared radius is only the fallback for each per-corner attribute, so a
            // corner-specific value wins; for example, radius 12dp with topLeftRadius 0 leaves the
            // top-left square.
            float radius = ta.getDimension(R.styleable.RoundAngleFrameLayout_layout_radius, 0);
            topLeftRadius = ta.getDimension(R.styleable.RoundAngleFrameLayout_topLeftRadius, radius);
            topRightRadius = ta.getDimension(R.styleable.RoundAngleFrameLayout_topRightRadius, radius);
            bottomLeftRadius = ta.getDimension(R.styleable.RoundAngleFrameLayout_bottomLeftRadius, radius);
            bottomRightRadius = ta.getDimension(R.styleable.RoundAngleFrameLayout_bottomRightRadius, radius);
            ta.recycle();
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT erases destination pixels wherever this opaque fill lands, so the corner paths
        // remove child content instead of painting white.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer confines the DST_OUT erase to pixels the children drew; erasing on the view
        // canvas directly would also clear whatever lay beneath the view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // Corners are cut after super.dispatchDraw, because DST_OUT can only erase pixels already
        // in the layer.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // For r = 16 the shape is the 16x16 corner square minus a quarter circle centred at
            // (16,16); the arc runs counter-clockwise from (16,0) back to the start point (0,16).
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // The arc sweeps from (width, r) back to (width - r, 0), enclosing the sliver between
            // the corner and the curve.
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // The arc starts where the lines end, at (width, height - r), and sweeps clockwise to
            // (width - r, height).
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }
}
