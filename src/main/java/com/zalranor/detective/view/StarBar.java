/*
 * Draws five stars side by side from one star path rebuilt for each slot, painting each grey and
 * then a gold copy clipped to the part the mark covers. The mark is a float clamped to 0..5, and
 * setStarMark is the one path that changes it, redraws and notifies; touches feed it only when a
 * listener is set. The size is fixed from screen density: 14dp stars 3dp apart, plus padding.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a mark from 0 to 5, the last star filled in part. A touch sets the
 * mark (whole stars when integer marks are on) and reports it to the listener.
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;

    private float starMark;
    private boolean integerMark;
    private OnStarChangeListener onStarChangeListener;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int starSize;
    private final int starSpacing;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = Math.round(14 * density);
        starSpacing = Math.round(3 * density);
        emptyPaint.setColor(0xFFDDDDDD);
        fillPaint.setColor(0xFFFFB400);
    }

    public float getStarMark() {
        return starMark;
    }

    public void setStarMark(float mark) {
        float clamped = Math.max(0f, Math.min(STAR_COUNT, mark));
        // With integer marks on, any fraction rounds up, so 2.1 shows three full stars, while 0
        // stays 0 and 5 stays 5.
        starMark = integerMark ? (float) Math.ceil(clamped) : clamped;
        invalidate();
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChanged(starMark);
        }
    }

    /**
     * This only affects later setStarMark calls; the current mark is not rounded again.
     */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        onStarChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, getPaddingTop());
            canvas.drawPath(starPath, emptyPaint);
            // This is the share of star i the mark covers: with mark 2.4, stars 0 and 1 get 1,
            // star 2 gets 0.4 (its left 40% is clipped gold), and stars 3 and 4 get 0 and stay
            // grey.
            float fill = Math.max(0f, Math.min(1f, starMark - i));
            if (fill > 0f) {
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + starSize * fill, getPaddingTop() + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        float inner = outer * 0.4f;
        // The ten points alternate between the outer radius and 0.4 of it, 36 degrees apart,
        // starting at -pi/2 so that p=0 is the top tip.
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches go to the default View handling and the bar only displays.
        if (onStarChangeListener == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() - getPaddingLeft();
        // Touch x divided by one star pitch gives the mark, counting the gaps: at density 1 the
        // pitch is 14+3=17, so x=40 gives about 2.35, which setStarMark then clamps and rounds.
        setStarMark(x / (starSize + starSpacing));
        return true;
    }

    public interface OnStarChangeListener {
        void onStarChanged(float mark);
    }
}
