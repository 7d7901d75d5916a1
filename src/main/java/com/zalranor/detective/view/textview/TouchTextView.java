/*
 * Provides a text view that detects click and long press itself from raw touch events and calls
 * two custom listeners. A down event records the point and posts a runnable that sets longPressed
 * after 300 ms. A move farther than 20 px cancels that pending runnable, and once the flag is set
 * each move calls the long-click listener with the current position. An up event fires the click
 * listener only if the flag was never set, then resets it.
 */
package com.zalranor.detective.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalranor.detective.view.traditional.TransTextView;

public class TouchTextView extends TransTextView {
    /**
     * Down point as floats, compared on every move for the 20 px cancel distance.
     */
    float downX = 0, downY = 0;
    TouchClickListener clickListener;
    TouchLongClickListener longClickListener;

    public TouchTextView(@NonNull Context context) {
        super(context);
    }

    public TouchTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Written by the posted runnable and read in onTouchEvent, both on the UI thread; reset on up
     * and on any other action such as cancel.
     */
    boolean longPressed = false;
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
        }
    };
    /**
     * Latest touch position, truncated to int, passed to the long-click listener.
     */
    private int lastX;
    private int lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base TextView still gets every event, but its return value is discarded.
        super.onTouchEvent(event);
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A long press is flagged 300 ms after down, on the UI thread.
                removeCallbacks(longPressRunnable);
                postDelayed(longPressRunnable, 300);
                break;
            case MotionEvent.ACTION_UP:
                // A press held 300 ms or longer fires no click on release, even when no move event
                // came and the long-click listener was never called.
                if (!longPressed) {
                    clickListener.onClick(this);
                }
                longPressed = false;
                // Drops a runnable still pending after a quick tap so it cannot flag the next
                // gesture.
                removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 20 px from the down point cancels a pending long press; e.g. a
                // 12 px by 16 px move is exactly 20 and does not cancel.
                if (Math.sqrt((event.getX() - downX) * (event.getX() - downX) + (event.getY() - downY) * (event.getY() - downY)) > 20) {
                    removeCallbacks(longPressRunnable);
                }
                // Fires on every move after the flag is set, not once, so a held and dragged
                // finger calls the listener repeatedly.
                if (longPressed) {
                    longClickListener.onLongClick(this, lastX, lastY);
                }
                break;
            default:
                longPressed = false;
                removeCallbacks(longPressRunnable);
        }
        // Always consuming keeps the later events of the gesture coming to this view.
        return true;
    }

    public interface TouchClickListener {
        void onClick(View view);
    }

    public interface TouchLongClickListener {
        /**
         * x and y are the touch position in pixels relative to the view.
         */
        void onLongClick(View view, int x, int y);
    }

    public void setTouchOnClickListener(TouchClickListener listener) {
        this.clickListener = listener;
    }

    public void setTouchOnLongClickListener(TouchLongClickListener listener) {
        this.longClickListener = listener;
    }


}
