/*
 * A horizontal scroll view that can be told to stop reacting to touch. It also absorbs an
 * IllegalArgumentException thrown while deciding whether to intercept a gesture.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class DetectiveHSSCrollView extends HorizontalScrollView {

    boolean scrollable = true;

    public DetectiveHSSCrollView(Context context) {
        super(context);
    }

    public DetectiveHSSCrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectiveHSSCrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // If interception throws, false is returned, so the touch stays with the children.
        return false;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, touches are not consumed and never reach the scroll handling;
        // interception above still runs.
        return scrollable && super.onTouchEvent(ev);
    }
}
