/*
 * Shrinks ViewPager pages as they move off centre: the page at the centre is drawn at full size,
 * and a page one full width off to either side is drawn at half size.
 */
package com.zalranor.detective.view.fragmentanim;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleInOutTransformer
        implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // Clamping keeps this in 0..1, and it equals 1 minus the distance from the centre. For
        // example, position -0.5 gives 0.5, and the scale becomes 0.75.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float scaleValue = 0.5f + tempScale * 0.5f;
        // A NaN position fails every comparison above and so gives a NaN scale; the page is reset
        // to full size instead.
        if (Float.isNaN(scaleValue)) {
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            view.setScaleX(scaleValue);
            view.setScaleY(scaleValue);
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.getParent().requestLayout();
        }
    }

}
