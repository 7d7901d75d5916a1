/*
 * Lets a header view grow while the user drags down and shrink back on release. Interception
 * starts a zoom on a downward move once the listener allows it. From then on, this layout's own
 * touch handling scales the header by half the drag distance and reports the height. setPullZoom
 * must be called first, with a nonzero height.
 */
package com.zalranor.detective.view.pullzoomcoordianatelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A CoordinatorLayout whose header view grows while the user pulls down at the top, and springs
 * back to its height when released.
 */
public class ZoomHeaderCoordinatorLayout extends CoordinatorLayout {
    private View header;
    private float headerHeight;
    private PullZoomListener listener;
    private float downY;
    /**
     * Set when a move is intercepted and cleared on release or cancel; while it is set, every
     * event goes to the zoom and none to the CoordinatorLayout.
     */
    private boolean zooming;

    public ZoomHeaderCoordinatorLayout(Context context) {
        super(context);
    }

    public ZoomHeaderCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomHeaderCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPullZoom(View header, float headerHeight, PullZoomListener listener) {
        this.header = header;
        this.headerHeight = headerHeight;
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (header != null && listener != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // downY is the reference for both the intercept test and the pull distance.
                downY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() > downY && listener.isReadyForPullStart()) {
                zooming = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!zooming) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel, never negative: a 100px drag on a 200px header gives 50,
                // reported as 250.
                float pulled = Math.max(0, ev.getY() - downY) / 2;
                zoomTo(pulled);
                listener.onPullZooming((int) (headerHeight + pulled));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                springBack();
                return true;
            default:
                return true;
        }
    }

    private void zoomTo(float pulled) {
        // Scale relative to the resting height, e.g. (200 + 50) / 200 = 1.25; a pivot at the top
        // keeps the top edge fixed while the header grows downward.
        float scale = (headerHeight + pulled) / headerHeight;
        header.setPivotY(0);
        header.setScaleX(scale);
        header.setScaleY(scale);
    }

    private void springBack() {
        // Starts from the current extra height, e.g. (1.25 - 1) * 200 = 50, and animates it to 0
        // over 200 ms, rescaling on each frame.
        ValueAnimator animator = ValueAnimator.ofFloat((header.getScaleY() - 1) * headerHeight, 0);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> zoomTo((float) animation.getAnimatedValue()));
        animator.start();
        // Called as soon as the animation starts, not when it ends.
        listener.onPullZoomEnd();
    }
}
