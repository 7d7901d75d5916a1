/*
 * A FrameLayout subclass whose three constructors only pass their arguments on to FrameLayout. It
 * adds no measuring, layout or drawing of its own, so it behaves as a plain FrameLayout.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomReMeasureFrameLayout extends FrameLayout {
    public CustomReMeasureFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CustomReMeasureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomReMeasureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
