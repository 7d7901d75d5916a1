/*
 * Title view driven by the MagicIndicator navigator: onSelected and onDeselected snap the scale to
 * full size or minScale. onEnter and onLeave blend the text colour and scale linearly from the
 * percent they are given, then pass the index and percent on to an optional scroll callback.
 */
package com.zalranor.detective.view.customtablayout;

import android.animation.ArgbEvaluator;
import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title that moves from the normal colour and minScale to the selected colour and full size
 * as its page scrolls in, and back as it scrolls out.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private float mMinScale = 0.75f;

    private TabScrollListener mScrollCallback;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    public ScaleTransitionPagerTitleView(Context context, float minScale) {
        super(context);
        mMinScale = minScale;
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public void setScrollCallback(TabScrollListener scrollCallback) {
        mScrollCallback = scrollCallback;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScale(mMinScale);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, mNormalColor, mSelectedColor));
        // The scale runs linearly from minScale at 0 to 1 at 1: with minScale 0.75, an enter
        // percent of 0.4 gives 0.85.
        setScale(mMinScale + (1f - mMinScale) * enterPercent);
        if (mScrollCallback != null) {
            mScrollCallback.onTabOffsetChanged(index, enterPercent);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, mSelectedColor, mNormalColor));
        // This mirrors onEnter: with minScale 0.75, a leave percent of 0.4 gives 1 - 0.25*0.4 =
        // 0.9.
        setScale(1f + (mMinScale - 1f) * leavePercent);
        if (mScrollCallback != null) {
            mScrollCallback.onTabScrolled(index, leavePercent);
        }
    }

    /**
     * Both axes are scaled together so the text keeps its proportions.
     */
    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
