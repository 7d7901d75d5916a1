/*
 * Drawing reads knobPosition, which runs from 0 (off) to 1 (on) and sets both the knob's x and the
 * blend of the track colour. setOn updates isOn at once and then either jumps knobPosition to its
 * target or animates it there, and clicks call setOn with animation.
 */
package com.velvivik.base.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch in the iOS style: a rounded track, green when on, with a round knob that
 * slides to the on or off end. A tap flips it; every change of state, by tap or by setOn, is
 * reported to the listener.
 */
public class IOSSwitchView extends View {

    private static final int ON_COLOR = 0xFF4CD964;
    private static final int OFF_COLOR = 0xFFE5E5E5;
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private boolean isOn;
    /**
     * 0 is the off end and 1 the on end; values reached during an animation place the knob between
     * the two and tint the track in between.
     */
    private float knobPosition;
    private OnSwitchStateChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;

    public IOSSwitchView(Context context) {
        this(context, null);
    }

    public IOSSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap always animates, unlike the one-argument setOn.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(!isOn, true);
            }
        });
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        setOn(on, false);
    }

    public void setOn(boolean on, boolean animated) {
        // Cancelling first stops an earlier animation's updates from overwriting the new knob
        // position.
        if (animator != null) {
            animator.cancel();
        }
        // changed is taken before isOn is overwritten, so setting the same state again does not
        // notify.
        boolean changed = isOn != on;
        isOn = on;
        float target = on ? 1f : 0f;
        if (animated) {
            // Starts from the current knobPosition rather than from 0 or 1, so a tap during a
            // slide reverses it smoothly.
            animator = ValueAnimator.ofFloat(knobPosition, target);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    knobPosition = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            knobPosition = target;
            invalidate();
        }
        // The listener runs right away, before an animated knob has finished moving.
        if (changed && listener != null) {
            listener.onStateSwitched(on);
        }
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The desired size is 51 by 31 dp, for example 153 by 93 px at density 3, and resolveSize
        // still honours exact or at-most limits from the parent.
        setMeasuredDimension(resolveSize(Math.round(51 * density), widthMeasureSpec),
                resolveSize(Math.round(31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Using half the height as the corner radius turns the track into a pill.
        float radius = height / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor((Integer) EVALUATOR.evaluate(knobPosition, OFF_COLOR, ON_COLOR));
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = height * 0.06f;
        // The knob's centre moves from the left padding plus radius at 0 to the right edge minus
        // radius at 1. With width 153 and height 93, it goes from 46.5 to 106.5.
        float cx = getPaddingLeft() + radius + (width - height) * knobPosition;
        paint.setColor(0xFFFFFFFF);
        // The knob is inset by 6% of the height, so a radius of 46.5 minus 5.58 gives 40.92.
        canvas.drawCircle(cx, getPaddingTop() + radius, radius - inset, paint);
    }

    public interface OnSwitchStateChangeListener {
        void onStateSwitched(boolean isOn);
    }
}
