/*
 * A `SmartRefreshLayout` whose touch dispatch catches any exception thrown inside, logs it, and
 * reports the event as handled instead of crashing.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalranor.detective.utils.log.LogHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FixRefreshLayout extends SmartRefreshLayout {
    public FixRefreshLayout(Context context) {
        super(context);
    }

    public FixRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.logError(e.getLocalizedMessage());
        }
        return true;
    }
}
