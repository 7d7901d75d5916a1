/*
 * CoordinatorLayout behavior that slides its child down into place as a NestedScrollView sibling
 * moves up. The gap between 70 percent of the scroll view's y and the child's height is compared
 * with the first gap seen. The child is translated up by that same fraction of its own height.
 */
package com.zalranor.detective.view.custom_behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

public class SlideDownTitleBehavior extends CoordinatorLayout.Behavior<View> {
    private float maxOffset;

    public SlideDownTitleBehavior() {
    }

    public SlideDownTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (maxOffset == 0) {
            // The gap seen on the first change becomes the full-range reference. For example, a
            // scroll view at y 500 with a 100 px child gives 0.7 × 500 − 100 = 250.
            maxOffset = dependency.getY() * 0.7f - child.getHeight();
        }
        float dependencyOffset = dependency.getY() * 0.7f - child.getHeight();
        if (dependencyOffset < 0) {
            dependencyOffset = 0;
        }
        // With a reference of 250, a gap of 250 gives −100 (one full height above), a scroll view
        // at y 400 gives a gap of 180 and an offset of −72, and a gap clamped at 0 puts the child
        // at its laid-out place.
        float offset = -(dependencyOffset / maxOffset) * child.getHeight();
        child.setTranslationY(offset);
        return true;
    }
}
