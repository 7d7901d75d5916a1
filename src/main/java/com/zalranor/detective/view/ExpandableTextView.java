/*
 * A vertical layout that shows a text in a clamped number of lines, with a toggle that expands or
 * collapses it. After inflation it finds two child TextViews by id: the content text and the
 * toggle. `setText` flags a fresh measure. The next `onMeasure` counts the lines with no limit,
 * and only when they exceed `maxCollapsedLines` does it record the full text height, clamp the
 * lines and show the toggle. A click on either child flips `collapsed` and runs `ExpandAnimation`,
 * which resizes this layout frame by frame. Touches are intercepted while it runs, and the
 * listener hears the outcome once it ends.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalranor.detective.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    protected TextView toggleView;
    protected TextView contentView;
    private boolean collapsed = true;
    /**
     * Set in `onMeasure` from the second, line-limited measure pass; it is the target height of a
     * collapse.
     */
    private int collapsedHeight;//折叠时高度
    /**
     * Measured after layout. `ExpandAnimation` subtracts it from the layout height to get the
     * content's max height.
     */
    private int textPaddingOffset;//控件高度与文本高度之差
    private SparseBooleanArray expandStates;
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    private boolean animating;

    private int maxCollapsedLines;//最大显示行数
    /**
     * Text height with no line limit, used to work out the expand target.
     */
    private int fullTextHeight;//全部文本时文本高度
    private float collapsedAlpha;//动画开始时文本alpha
    private int animationDuration;//动画时长
    private int position;
    private String collapseText = "";
    private String expandText = "";
    private boolean pendingMeasure;
    private OnExpandStateChangeListener expandStateListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The toggle stays `GONE` when the text fits in `maxCollapsedLines`, so such clicks are
        // only reported to the auto-track helper and change nothing.
        if (toggleView.getVisibility() != View.VISIBLE) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        collapsed = !collapsed;
        toggleView.setCompoundDrawables(null, null, collapsed ? expandDrawable : collapseDrawable, null);
        if (expandStates != null) {
            expandStates.put(position, collapsed);
        }
        animating = true;
        final Animation animation;
        if (collapsed) {
            // Collapsing returns to the height recorded by the line-limited measure.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
            toggleView.setText(expandText);
        } else {
            // Expanding adds the hidden part of the text: height 300, content 200 and full text
            // 500 give a target of 600.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullTextHeight - contentView.getHeight());
            toggleView.setText(collapseText);
        }
        // Holds the last frame until `onAnimationEnd` clears it.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The content starts at `collapsedAlpha`; `applyTransformation` fades it toward 1.
                setViewAlpha(contentView, collapsedAlpha);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing `animating` lets touches reach the children again.
                clearAnimation();
                animating = false;
                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(contentView, !collapsed);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Cancels a running animation so that only one resizes the layout at a time.
        clearAnimation();
        startAnimation(animation);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating, this layout takes the touch stream, so a second click cannot flip the
        // state mid-animation.
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        // The constructors run before the children exist, so the child lookups must wait until
        // here.
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The line-counting pass runs only once after each `setText`; other measures are plain.
        if (!pendingMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        pendingMeasure = false;
        // Hides the toggle and lifts the line limit so the line count below is the real one.
        toggleView.setVisibility(View.GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The text fits, so the toggle stays `GONE` and this measurement stands.
        if (contentView.getLineCount() <= maxCollapsedLines) {
            return;
        }
        // `measureTextHeight` needs the layout built by the measure just above.
        fullTextHeight = measureTextHeight(contentView);
        if (collapsed) {
            contentView.setMaxLines(maxCollapsedLines);
        }
        toggleView.setVisibility(View.VISIBLE);
        // Re-measures with the line limit and the visible toggle, so `getMeasuredHeight` is the
        // collapsed height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (collapsed) {
            // Child heights are known only after layout, so the offset is read in a posted task.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    textPaddingOffset = getHeight() - contentView.getHeight();
                }
            });
            // Recorded only while collapsed; while expanded, the last collapsed height is kept.
            collapsedHeight = getMeasuredHeight();
        }
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        expandStateListener = listener;
    }

    public void setText(@Nullable CharSequence text) {
        // A previous animation left a fixed height and a capped content height; both are reset so
        // the new text measures freely.
        pendingMeasure = true;
        if (getLayoutParams() != null) {
            getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        contentView.setMaxHeight(Integer.MAX_VALUE);
        contentView.setText(text);
        // Empty or null text hides the whole view.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Nullable
    public CharSequence getText() {
        // Before inflation there is no content view yet, so this yields an empty string.
        return contentView == null ? "" : contentView.getText();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // The defaults are 8 lines and 300 ms, and a start alpha of 1, which turns off the fade.
        maxCollapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_etvMaxCollapsedLines, 8);
        animationDuration = typedArray.getInt(R.styleable.ExpandableTextView_etvAnimDuration, 300);
        collapsedAlpha = typedArray.getFloat(R.styleable.ExpandableTextView_etvAnimAlphaStart, 1.0f);

        expandDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_etvExpandDrawable);
        collapseDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_etvCollapseDrawable);

        String text = typedArray.getString(R.styleable.ExpandableTextView_etvCollapseText);
        collapseText = TextUtils.isEmpty(text) ? "" : text;
        text = typedArray.getString(R.styleable.ExpandableTextView_etvExpandText);
        expandText = TextUtils.isEmpty(text) ? "" : text;

        // The fallback icons get bounds from their minimum size, because `setCompoundDrawables`
        // draws with whatever bounds a drawable already has.
        if (expandDrawable == null) {
            expandDrawable = getCompatDrawable(getContext(), R.drawable.ic_expand_more_black);
            expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
        }
        if (collapseDrawable == null) {
            collapseDrawable = getCompatDrawable(getContext(), R.drawable.ic_expand_more_black_up);
            collapseDrawable.setBounds(0, 0, collapseDrawable.getMinimumWidth(), collapseDrawable.getMinimumHeight());
        }

        typedArray.recycle();

        // The layout starts hidden until `setText` receives non-empty text.
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(View.GONE);
    }

    /**
     * initialize the expandable TextView after the view is inflated
     */
    private void initViews() {
        contentView = (TextView) findViewById(R.id.expandable_text);
        contentView.setOnClickListener(this);

        toggleView = (TextView) findViewById(R.id.expand_collapse);
        toggleView.setCompoundDrawables(null, null, collapsed ? expandDrawable : collapseDrawable, null);

        toggleView.setOnClickListener(this);
        toggleView.setText(expandText);
    }

    /**
     * This does not trigger a measure; the new limit applies from the next `setText`.
     */
    public void setmMaxCollapsedLines(int mMaxCollapsedLines) {
        this.maxCollapsedLines = mMaxCollapsedLines;
    }

    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private static boolean supportsViewAlpha() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Before Honeycomb there is no `setAlpha`, so a zero-length, fill-after `AlphaAnimation` pins
     * the alpha instead.
     */
    private static void setViewAlpha(View view, float alpha) {
        if (supportsViewAlpha()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    private static Drawable getCompatDrawable(@NonNull Context context, @DrawableRes int resId) {
        final Resources res = context.getResources();
        if (isLollipopOrLater()) {
            return res.getDrawable(resId, context.getTheme());
        } else {
            return res.getDrawable(resId);
        }
    }

    private static int measureTextHeight(@NonNull TextView tv) {
        // The top of line `getLineCount()` is the bottom of the last line; the compound paddings
        // are added to that.
        return tv.getLayout().getLineTop(tv.getLineCount())
                + tv.getCompoundPaddingTop() + tv.getCompoundPaddingBottom();
    }

    /**
     * An inner class that reads the enclosing view's content view, offset, start alpha and
     * duration.
     */
    class ExpandAnimation extends Animation {

        private final View target;
        private final int startHeight;
        private final int endHeight;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation: from 300 to 600 at time 0.5 gives 450.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            // With an offset of 60, a layout height of 450 lets the content show 390 pixels.
            contentView.setMaxHeight(newHeight - textPaddingOffset);
            if (Float.compare(collapsedAlpha, 1.0f) != 0) {
                // Alpha runs from `collapsedAlpha` to 1; from 0.4 at time 0.5 it is 0.7.
                setViewAlpha(contentView, collapsedAlpha + interpolatedTime * (1.0f - collapsedAlpha));
            }
            // A fixed height plus a relayout on each frame is what visibly resizes the view.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
