/*
 * Cancels each ViewPager page's horizontal offset and shifts it vertically by the same fraction of
 * its height, so pages appear to slide up and down.
 */
package com.zalranor.detective.view.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(position * view.getHeight());
    }
}
