/*
 * A `FrameLayout` whose height is capped at a fraction of the screen height, or at a smaller
 * explicit maximum. The cap is computed once, in the constructors. `onMeasure` clamps the parent's
 * height spec to it. With a ratio of 0.6 and a screen 2000 high, the cap is 1200. An explicit 1000
 * lowers it to 1000, while an explicit 1500 stays at 1200.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalranor.detective.R;

public class MaxHeightView extends FrameLayout {
    private float heightRatio = 0.6f; //最大高度比例
    private float maxHeightPx = 0;

    public MaxHeightView(Context context) {
        super(context);
        updateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        updateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        updateMaxHeight();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);

        // Visits only the attributes actually set in the layout, so any omitted one keeps its
        // field default.
        final int N = array.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = array.getIndex(i);

            if (attr == R.styleable.MaxHeightView_mhvMaxHeightRatio) {
                heightRatio = array.getFloat(attr, 0.6f);
            } else if (attr == R.styleable.MaxHeightView_mhvMaxHeight) {
                maxHeightPx = array.getDimension(attr, 0);
            }
        }
        array.recycle();
    }

    private void updateMaxHeight() {

        if (maxHeightPx > 0) {
            // An explicit maximum may lower the ratio cap but never raise it.
            maxHeightPx = Math.min(maxHeightPx, heightRatio * getScreenHeight(getContext()));
        } else {
            maxHeightPx = heightRatio * getScreenHeight(getContext());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Each mode is exempt from one of these three lines but clamped by the other two. So every
        // mode, EXACTLY included, ends at most maxHeightPx (EXACTLY 1500 with cap 1200 becomes
        // 1200), and the mode is kept, except UNSPECIFIED, which becomes AT_MOST maxHeightPx.
        originalHeight = (mode == MeasureSpec.EXACTLY) ? originalHeight : (originalHeight <= maxHeightPx ? originalHeight : (int) maxHeightPx);
        originalHeight = (mode == MeasureSpec.UNSPECIFIED) ? originalHeight : (originalHeight <= maxHeightPx ? originalHeight : (int) maxHeightPx);
        originalHeight = (mode == MeasureSpec.AT_MOST) ? originalHeight : (originalHeight <= maxHeightPx ? originalHeight : (int) maxHeightPx);
        if (mode == MeasureSpec.UNSPECIFIED) {
            originalHeight = (int) maxHeightPx;
            mode = MeasureSpec.AT_MOST;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(originalHeight, mode));
    }

    /**
     * Returns the height of the default display in pixels. It is read only at construction, so
     * later display changes do not move the cap.
     */
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

}
