/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout by inflating a layout that holds a
 * Lottie animation and driving that animation from the layout's callbacks. While the user pulls,
 * onPulling scrubs the animation frame by drag progress. When refreshing starts, onStartAnimator
 * plays it. onFinish pauses it and returns 500, which the library takes as the milliseconds to
 * wait before the header retracts. The remaining callbacks are left empty.
 */
package com.zalranor.detective.view.smartrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.zalranor.detective.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class DefaultRefreshHeader extends FrameLayout implements RefreshHeader {

    /**
     * Looked up once in initView from each constructor; every callback uses it directly, so the
     * inflated layout must contain R.id.lav_loading.
     */
    private LottieAnimationView animationView;

    public DefaultRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public DefaultRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied; addView then gives it default FrameLayout parameters.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, null);
        addView(view);
        animationView = view.findViewById(R.id.lav_loading);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the refresh layout this header does not take horizontal drags,
        // matching the empty onHorizontalDrag.
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    /**
     * progress is the pull distance over header height; e.g. 0.4 shows the frame at 40%, 1.0 shows
     * the last frame, and any pull past that, such as 1.3, shows frame 0.55.
     */
    @Override
    public void onPulling(float progress, int extend, int headerHeight, int maxDragHeight) {

        //超过1时动画停在固定位置
        animationView.setProgress(progress > 1 ? 0.55f : progress);
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int headerHeight, int maxDragHeight) {
        // The check keeps a repeated start call from restarting playback at the first frame.
        if (!animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Pausing leaves the current frame on screen for the 500 ms the header stays visible.
        animationView.pauseAnimation();
        return 500;
    }

    @Override
    public void onHorizontalDrag(float progress, int extend, int headerHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extend) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extend) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int extend) {

    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }
}
