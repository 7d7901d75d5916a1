/*
 * Passes each scroll offset change of the nested scroll view on to one optional listener, after
 * the superclass has processed it, with the new and previous x and y offsets.
 */
package com.zalranor.detective.view.custom_scrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that reports its scrolling to a listener.
 */
public class ListeningSlidScrollView extends NestedScrollView {

    private ScrollChangedListener scrollChangedListener;

    public ListeningSlidScrollView(Context context) {
        super(context);
    }

    public ListeningSlidScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListeningSlidScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the scroll view's own state is updated before the listener
        // runs.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces the previous listener; null turns reporting off.
     */
    public void setOnScrollChanged(ScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    public interface ScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
