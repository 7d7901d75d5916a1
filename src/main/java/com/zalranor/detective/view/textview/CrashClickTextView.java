/*
 * Makes a text view's long click unable to crash the app: any Exception thrown while performing it
 * is printed and reported to Bugly through CrashReport, and the long click is treated as handled.
 */
package com.zalranor.detective.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zalranor.detective.view.traditional.TransTextView;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashClickTextView extends TransTextView {
    public CrashClickTextView(Context context) {
        super(context);
    }

    public CrashClickTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CrashClickTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean performLongClick() {
        try {
            return super.performLongClick();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            // Returning true reports the long click as consumed even though it failed.
            return true;
        }
    }
}
