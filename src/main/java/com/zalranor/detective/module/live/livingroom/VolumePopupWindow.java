/*
 * A popup that hosts the ppw_volume_controller layout and slides its display view up into place
 * when shown and back down when dismissed.
 */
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
        // The content view is set in the constructor, so the layout exists as soon as the popup is
        // built.
        setContentView(onCreateContentView());
    }

    /**
     * Inflates the controller layout through createPopupById; the constructor calls it once.
     */
    public View onCreateContentView() {
        return createPopupById(R.layout.ppw_volume_controller);
    }

    @Override
    protected Animator onCreateShowAnimator() {
        return createTranslateAnimator(true);
    }

    @Override
    protected Animator onCreateDismissAnimator() {
        return createTranslateAnimator(false);
    }

    private Animator createTranslateAnimator(boolean isShow) {
        // Showing slides from offset getHeight() down to 0, and dismissing slides back from 0 to getHeight(); both
        // take 300 ms and accelerate.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getDisplayAnimateView(),
                View.TRANSLATION_Y,
                isShow ? getHeight() : 0f,
                isShow ? 0f : getHeight());
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        return objectAnimator;
    }
}
