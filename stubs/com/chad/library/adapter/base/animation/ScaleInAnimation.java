// Replacement for BaseRecyclerViewAdapterHelper 2.x (not served at the version the code uses): a row grows from the given scale to full size.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleInAnimation implements BaseAnimation {
    private final float from;

    public ScaleInAnimation(float from) {
        this.from = from;
    }

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", from, 1f), ObjectAnimator.ofFloat(view, "scaleY", from, 1f)};
    }
}
