/*
 * Draws a banner indicator as one rounded track in the normal colour across the whole canvas
 * width. A selected-colour rounded segment, one selected width long, sits over the current page's
 * slot. The measured width is one selected width per page, and the height comes from the config.
 * With one page or none, only the base behaviour runs.
 */
package com.zalranor.detective.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.youth.banner.indicator.BaseIndicator;

/**
 * 直线选择指示器
 */
public class RoundLinesIndicator extends BaseIndicator {
    public RoundLinesIndicator(Context context) {
        this(context, null);
    }

    public RoundLinesIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinesIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) return;
        setMeasuredDimension(config.getSelectedWidth() * count,config.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) return;

        mPaint.setColor(config.getNormalColor());
        canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), config.getHeight()),
                config.getRadius(), config.getRadius(), mPaint);

        mPaint.setColor(config.getSelectedColor());
        // For example, with selected width 20 and current position 2, the segment covers x 40..60,
        // the last slot of a 3-page 60 px track.
        int w = config.getCurrentPosition() * config.getSelectedWidth();
        canvas.drawRoundRect(new RectF(w, 0, w + config.getSelectedWidth(), config.getHeight()),
                config.getRadius(), config.getRadius(), mPaint);
    }
}
