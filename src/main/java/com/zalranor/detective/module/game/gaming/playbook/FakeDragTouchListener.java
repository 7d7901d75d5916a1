package com.zalranor.detective.module.game.gaming.playbook;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.zalranor.detective.view.DummyViewPager;

/**
 * Turns vertical finger movement into a horizontal fake drag of the pager once the touched view
 * can no longer scroll that way.
 */
public class FakeDragTouchListener implements View.OnTouchListener {
    private DummyViewPager viewPager;
    /**
     * Float.MIN_VALUE means "not set yet"; reset() puts both fields back to it.
     */
    private float lastRawY = Float.MIN_VALUE;
    private float downRawY = Float.MIN_VALUE;

    public FakeDragTouchListener(DummyViewPager viewPager) {
        this.viewPager = viewPager;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (viewPager.isFakeDragging()) {
                    try {
                        viewPager.endFakeDrag();
                    } catch (Exception e) {
                        Log.e("DummyViewPager", "", e);
                    }
                }
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downRawY != Float.MIN_VALUE || lastRawY != Float.MIN_VALUE) {
                    // The distance is measured from the previous move, or from the down point on
                    // the first move.
                    float dragDistance = event.getRawY() - (lastRawY == Float.MIN_VALUE ? downRawY : lastRawY);
                    lastRawY = event.getRawY();
                    // The drag runs at half the finger speed, so a 40px finger move drags the
                    // pager 20px.
                    dragDistance = dragDistance / 2;

                    // A scroll equal to the base scroll means no drag is under way yet.
                    if (viewPager.getScrollX() == viewPager.getBaseScrollX()) {
                        // When ViewPager is not being dragged,
                        // and the touched view can scroll in the drag direction, do not intercept event
                        if (ViewCompat.canScrollVertically(v, -dragDistance > 0 ? 1 : -1)) {
                            break;
                        } else {
                            // Start drag if the touched view cannot scroll in the direction
                            viewPager.beginFakeDrag();
                            // beginFakeDrag above must come first, because dragViewPager does
                            // nothing unless a fake drag is active.
                            dragViewPager(v, event, dragDistance);
                            // Simulate ACTION_DOWN event to prevent event not working
                            dispatchDownEvent(v, event);
                            // Intercept event
                            return true;
                        }
                    } else {
                        // When ViewPager is dragging,
                        // Directly drag ViewPager and consume event
                        if (dragViewPager(v, event, dragDistance)) {
                            return true;
                        }
                    }
                } else {
                    // A move with no recorded down point, such as after reset(), becomes the new
                    // starting point.
                    downRawY = event.getRawY();
                }
                break;
        }
        return false;
    }


    private boolean dragViewPager(View v, MotionEvent event, float dragDistance) {
        if (viewPager.isFakeDragging()) {
            // If the drag would cross the base position, drag only back to it
            if (isNearBase((int) (viewPager.getScrollX() - dragDistance) - viewPager.getBaseScrollX(), viewPager.getScrollX() - viewPager.getBaseScrollX())) {
                dragDistance = viewPager.getScrollX() - viewPager.getBaseScrollX();
            }
            viewPager.fakeDragBy(dragDistance);
            // Simulate ACTION_DOWN event to prevent event not working
            dispatchDownEvent(v, event);
            // Intercept event
            return true;
        }
        return false;
    }

    private void dispatchDownEvent(View v, MotionEvent event) {
        // The copy is re-sent as ACTION_DOWN so the child starts a fresh gesture from the current
        // point.
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
        v.dispatchTouchEvent(cancelEvent);
    }

    private boolean isNearBase(float position1, float position2) {
        return Math.abs(position1 + position2) < Math.abs(position1 - position2);
    }

    public void reset() {
        downRawY = Float.MIN_VALUE;
        lastRawY = Float.MIN_VALUE;
    }

}
