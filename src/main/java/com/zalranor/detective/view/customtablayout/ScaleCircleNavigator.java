/*
 * Page indicator for the MagicIndicator library: the pager calls onPageScrolled and
 * onPageSelected, which store the current index and fraction and redraw. onDraw gives each dot a
 * share from 0 to 1 of the selected look, with the dot at the scroll index getting 1 minus the
 * offset and the next one getting the offset, and it blends both radius and colour by that share.
 * Layout reserves a full max-radius slot for every dot and centres the row, and the same geometry
 * maps a tap back to the nearest dot.
 */
package com.zalranor.detective.view.customtablayout;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page indicator of one dot per page in a row: the current page's dot is drawn at maxRadius in the
 * selected colour, the others at minRadius in the normal colour, blending while a page scrolls.
 * With a click listener (and touchable) a tap on a dot reports its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int mCircleCount;
    private int mMinRadius;
    private int mMaxRadius;
    private int mCircleSpacing;
    private int mNormalCircleColor = 0xFF999999;
    private int mSelectedCircleColor = 0xFFFFFFFF;
    private int mScrollIndex;
    private float mScrollOffset;
    private boolean mTouchable = true;
    private OnCircleClickListener mCircleClickListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mMinRadius = Math.round(3 * density);
        mMaxRadius = Math.round(4 * density);
        mCircleSpacing = Math.round(8 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every dot gets a 2*maxRadius slot, so growing dots never overlap: 5 dots of radius 4
        // with spacing 8 need 5*8+4*8=72 px plus padding. The max(0, ...) stops zero dots from
        // giving a negative spacing.
        int width = mCircleCount * mMaxRadius * 2 + Math.max(0, mCircleCount - 1) * mCircleSpacing
                + getPaddingLeft() + getPaddingRight();
        int height = mMaxRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            float share = 0f;
            // With index 1 and offset 0.3, dot 1 gets share 0.7 and dot 2 gets 0.3; every other
            // dot stays at share 0, which means min radius and the normal colour.
            if (i == mScrollIndex) {
                share = 1f - mScrollOffset;
            } else if (i == mScrollIndex + 1) {
                share = mScrollOffset;
            }
            mPaint.setColor((Integer) EVALUATOR.evaluate(share, mNormalCircleColor, mSelectedCircleColor));
            canvas.drawCircle(centerX(i), y, mMinRadius + (mMaxRadius - mMinRadius) * share, mPaint);
        }
    }

    private float centerX(int index) {
        float rowWidth = mCircleCount * mMaxRadius * 2 + Math.max(0, mCircleCount - 1) * mCircleSpacing;
        // This centres the row within the padded width, so any extra measured width is split
        // evenly on both sides.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        return left + mMaxRadius + index * (mMaxRadius * 2 + mCircleSpacing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the view is not touchable, has no listener or has no dots, touches go to the default
        // handling.
        if (!mTouchable || mCircleClickListener == null || mCircleCount == 0) {
            return super.onTouchEvent(event);
        }
        // The index is reported only on finger up; returning true for the other events keeps the
        // gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            // This picks the dot whose centre is closest to the tap horizontally: a tap between
            // two dots goes to the nearer one, and a tie goes to the lower index.
            for (int i = 1; i < mCircleCount; i++) {
                if (Math.abs(centerX(i) - event.getX()) < Math.abs(centerX(nearest) - event.getX())) {
                    nearest = i;
                }
            }
            mCircleClickListener.onCircleClick(nearest);
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollIndex = position;
        mScrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mScrollIndex = position;
        mScrollOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        requestLayout();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    public int getCircleCount() {
        return mCircleCount;
    }

    public void setCircleCount(int circleCount) {
        mCircleCount = circleCount;
        // This keeps the scroll index inside the new count, so a shrunk indicator does not keep a
        // selection past its last dot.
        if (mScrollIndex >= circleCount) {
            mScrollIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getMinRadius() {
        return mMinRadius;
    }

    public void setMinRadius(int minRadius) {
        mMinRadius = minRadius;
        requestLayout();
    }

    public int getMaxRadius() {
        return mMaxRadius;
    }

    public void setMaxRadius(int maxRadius) {
        mMaxRadius = maxRadius;
        requestLayout();
    }

    public int getNormalCircleColor() {
        return mNormalCircleColor;
    }

    public void setNormalCircleColor(int normalCircleColor) {
        mNormalCircleColor = normalCircleColor;
        invalidate();
    }

    public int getSelectedCircleColor() {
        return mSelectedCircleColor;
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        mSelectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        mCircleClickListener = circleClickListener;
    }

    public interface OnCircleClickListener {
        void onCircleClick(int index);
    }
}
