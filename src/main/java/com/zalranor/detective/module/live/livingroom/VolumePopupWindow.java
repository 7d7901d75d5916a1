package com.zalranor.detective.module.live.livingroom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.zalranor.detective.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 音量悬浮窗
 *
 */

public class VolumePopupWindow extends BasePopupWindow {

    public VolumePopupWindow(Context context) {
        super(context);
    }

    @Override
    public View a() {
        return c(R.layout.ppw_volume_controller);
    }

    @Override
    protected Animator c() {
        return createTranslateAnimator(true);
    }

    @Override
    protected Animator b() {
        return createTranslateAnimator(false);
    }

    private Animator createTranslateAnimator(boolean isShow) {
        // Showing slides from offset q() down to 0, and dismissing slides back from 0 to q(); both
        // take 300 ms and accelerate.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(n(),
                View.TRANSLATION_Y,
                isShow ? q() : 0f,
                isShow ? 0f : q());
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        return objectAnimator;
    }
}
