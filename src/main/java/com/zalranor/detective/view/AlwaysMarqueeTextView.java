/*
 * TransTextView that reports focus from a flag, true by default, instead of real focus. TextView
 * runs its marquee only while focused or selected, so the text keeps scrolling without holding
 * focus.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalranor.detective.view.traditional.TransTextView;

public class AlwaysMarqueeTextView extends TransTextView {
    private boolean alwaysFocus = true;

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {

        return alwaysFocus;
    }

    /**
     * 设置当前焦点是否一直获得焦点
     *
     * @param isFocus 是否获得焦点
     */
    public void setAlwaysFocus(boolean isFocus) {
        // Setting false makes isFocused report unfocused even while the view holds focus.
        alwaysFocus = isFocus;
    }

}
