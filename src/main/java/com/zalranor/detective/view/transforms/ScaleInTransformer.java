/*
 * Shrinks ViewPager2 pages as they move off centre, down to scale (default 0.85) once a page is a
 * full width or more away. Between -1 and 1 the size falls linearly with distance, and the pivot
 * moves toward the page's edge that faces the centre, so a page leaving to the left shrinks toward
 * its right edge and vice versa.
 */
package com.zalranor.detective.view.transforms;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class ScaleInTransformer implements ViewPager2.PageTransformer {
    /**
     * Size of a page one full width or more off centre; 1 would disable shrinking.
     */
    private float scale = 0.85f;//大小比例
    public ScaleInTransformer() {

    }
    public ScaleInTransformer(float scale) {
        this.scale = scale;
    }
    @Override
    public void transformPage(@NonNull View page, float position) {
        int pageWidth = page.getWidth();
        //缩放基准点设为view中心
        page.setPivotY(page.getHeight() / 2);
        page.setPivotX(pageWidth / 2);
        if (position < -1) {
            page.setScaleX(scale);
            page.setScaleY(scale);
            //往左滑动时,设置缩放基准点在view的最右边,使左边缩小
            page.setPivotX(pageWidth);
        } else if (position <= 1) {
            if (position < 0) {
                // E.g. scale 0.85 at position -0.5 gives 1 - 0.5 × 0.15 = 0.925, with the pivot at
                // 0.75 of the width; at -1 it reaches 0.85 with the pivot on the right edge.
                float scaleFactor = 1 + position * (1 - scale);
                page.setPivotX(pageWidth * (0.5f + 0.5f * (-position)));
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else {
                // Mirror of the left case: position 0.5 also gives 0.925, with the pivot at 0.25
                // of the width, reaching the left edge at 1.
                float scaleFactor = 1 - position * (1 - scale);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * (0.5f * (1 - position)));
            }
        } else {
            //往右滑动时,设置缩放基准点在view的最左边,使右边缩小
            page.setPivotX(0);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
