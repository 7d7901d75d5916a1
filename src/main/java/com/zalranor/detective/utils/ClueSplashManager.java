package com.zalranor.detective.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Slides a clue notice into a container from the left and takes it away again after three
 * seconds; a newer notice replaces the one still showing.
 */
public class ClueSplashManager {
    private static final ClueSplashManager INSTANCE = new ClueSplashManager();

    public static ClueSplashManager getInstance() {
        return INSTANCE;
    }

    public void show(FrameLayout container, View view) {
        container.removeAllViews();
        container.addView(view);
        TranslateAnimation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        slideIn.setDuration(300L);
        view.startAnimation(slideIn);
        view.postDelayed(() -> container.removeView(view), 3000L);
    }
}
