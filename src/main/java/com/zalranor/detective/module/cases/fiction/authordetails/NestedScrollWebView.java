/*
 * Wraps a WebView so that vertical drags take part in AndroidX nested scrolling. Each touch move
 * is first offered to a nested-scrolling parent, the rest is reported back as consumed or
 * unconsumed, and the WebView's own scrolling runs only when the parent took nothing. Every
 * NestedScrollingChild call delegates to one NestedScrollingChildHelper, which each constructor
 * creates. Per-gesture state (the last Y and how far the view has moved in its window) lives in
 * fields that are reset on each ACTION_DOWN.
 */
package com.zalranor.detective.module.cases.fiction.authordetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    public static final String TAG = "NestedScrollWebView";
    /**
     * totalScrollOffset sums how far parents have shifted this view in its window during the
     * current gesture; lastTouchY is the previous Y, corrected by those shifts.
     */
    private int totalScrollOffset, lastTouchY;
    private NestedScrollingChildHelper childHelper;
    /**
     * Out-arrays reused for the helper, so no arrays are allocated per move; index 1 holds the
     * vertical value.
     */
    private final int[] nestedOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    public NestedScrollWebView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedScrolling();
    }

    private void initNestedScrolling() {
        childHelper = new NestedScrollingChildHelper(this);
        // This goes through the helper, so childHelper must be assigned on the line before.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy that can be shifted for the WebView separately; it is recycled before returning.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            totalScrollOffset = 0;
        }
        final int y = (int) event.getY();
        // The caller's event is shifted by the accumulated offset; on ACTION_DOWN that offset was
        // just zeroed, so the event is unchanged.
        event.offsetLocation(0, totalScrollOffset);
        boolean handled = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_HORIZONTAL | ViewCompat.SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: lastTouchY 500 and y 480 give deltaY 20, and
                // if the parent pre-consumes 8, then 12 remain.
                int deltaY = lastTouchY - y;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, nestedOffset)) {
                    deltaY -= scrollConsumed[1];
                    trackedEvent.offsetLocation(0, nestedOffset[1]);
                    totalScrollOffset += nestedOffset[1];
                }
                int oldY = getScrollY();
                // Subtracting the parent's shift keeps the next delta measured against the finger,
                // not against the moved view.
                lastTouchY = y - nestedOffset[1];
                // The scroll position cannot go below 0: with oldY 5 and deltaY -12, newScrollY is
                // 0, dyConsume is -5 and dyUnconsume is -7, which is offered to the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsume = newScrollY - oldY;
                int dyUnconsume = deltaY - dyConsume;

                if (dispatchNestedScroll(0, dyConsume, 0, dyUnconsume, nestedOffset)) {
                    lastTouchY -= nestedOffset[1];
                    trackedEvent.offsetLocation(0, nestedOffset[1]);
                    totalScrollOffset += nestedOffset[1];
                }
                // The WebView handles the move itself only when no parent consumed or moved
                // anything, so the two never both act on the same drag step.
                if (scrollConsumed[1] == 0 && nestedOffset[1] == 0) {
                    handled = super.onTouchEvent(trackedEvent);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger also ends the nested scroll.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                handled = super.onTouchEvent(event);
                break;
        }
        trackedEvent.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
