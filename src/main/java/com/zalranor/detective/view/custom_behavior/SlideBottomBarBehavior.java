/*
 * CoordinatorLayout behavior that slides its child bar below the parent's bottom edge when a
 * nested scroll moves toward the end of the content by more than a small threshold. A scroll back
 * the other way returns the bar, and both moves animate translationY with an overshoot. With a
 * RecyclerView set, only touch scrolls count, and only while the list can still scroll in that
 * direction. Without one, touch scrolls move the bar, and so do other scroll types when forceSlide
 * is on.
 */
package com.zalranor.detective.view.custom_behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.application.App;

public class SlideBottomBarBehavior extends CoordinatorLayout.Behavior<View> {
    private static final Interpolator interpolator = new OvershootInterpolator();
    /**
     * This is 5 dp in pixels. Per-event deltas at or below it leave the bar where it is.
     */
    private final int slideThreshold = DisplayUtils.dp2px(App.getApplicationContext(), 5.0F);
    /**
     * This is the translationY at which the bar sits just below the parent. It stays 0 until the
     * first vertical nested scroll while the bar is visible.
     */
    private float hiddenTranslation;
    @Nullable
    private RecyclerView recyclerView;
    private boolean forceSlide;

    public SlideBottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        if (child.getVisibility() == View.VISIBLE && hiddenTranslation == 0) {
            // This measures the distance from the bar's top to the parent's bottom. For example, a
            // 2000 px parent with the bar at y 1850 gives 150. The value is taken only once, while
            // hiddenTranslation is still 0.
            hiddenTranslation = coordinatorLayout.getHeight() - child.getY();
        }
        // Only vertical nested scrolls are accepted, so horizontal ones do not lead to
        // onNestedPreScroll calls for this child.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    public void setRecyclerView(@Nullable RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setForceSlide(boolean forceSlide) {
        this.forceSlide = forceSlide;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        if (recyclerView != null && type == ViewCompat.TYPE_TOUCH) {
            // A translation of exactly 0 means fully shown, and exactly hiddenTranslation means
            // fully hidden, so no new animation starts while the bar is between those values.
            // canScrollVertically(1) keeps the bar in place once the list is at its end.
            if (dy > slideThreshold && child.getTranslationY() == 0f && recyclerView.canScrollVertically(1)) {
                hideBar(child);
            } else if (dy < -slideThreshold && child.getTranslationY() == hiddenTranslation && recyclerView.canScrollVertically(-1)) {
                showBar(child);
            }
        } else if (type == ViewCompat.TYPE_TOUCH || forceSlide) {
            if (dy > slideThreshold && child.getTranslationY() == 0f) {
                hideBar(child);
            } else if (dy < -slideThreshold && child.getTranslationY() == hiddenTranslation) {
                showBar(child);
            }
        }
    }

    private void hideBar(View child) {
        // Starting at 1 moves the bar off the exact shown value right away, so further pre-scroll
        // events during the 250 ms animation fail the == 0 check and do not restart it.
        child.setTranslationY(1);
        ObjectAnimator animator = ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, 1, hiddenTranslation);
        animator.setDuration(250)
                .setInterpolator(interpolator);
        animator.start();
    }

    private void showBar(View child) {
        // Starting one pixel short of hiddenTranslation leaves the exact hidden value at once, so
        // repeated upward events do not launch a second show animation.
        child.setTranslationY(hiddenTranslation - 1);
        ObjectAnimator animator = ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, hiddenTranslation - 1, 0f);
        animator.setDuration(250)
                .setInterpolator(interpolator);
        animator.start();
    }
}
