// Replacement for BaseRecyclerViewAdapterHelper 2.x (not served at the version the code uses): the animators a row plays when it first appears.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
