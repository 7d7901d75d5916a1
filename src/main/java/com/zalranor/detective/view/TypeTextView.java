/*
 * TextView that reveals a string one character at a time by driving a linear ValueAnimator from 0
 * to 1 and showing the matching prefix on each frame. typeText cancels any earlier animation and
 * pending completion, reserves height for the full text, and reports through PairActionCallback:
 * onFirst when typing starts and onSecond 300 ms after it ends, or at once for empty text.
 * setTextInstantly stops the prefix updates so its direct setText is not overwritten by later
 * frames.
 */
package com.zalranor.detective.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.zalranor.detective.model.callback.PairActionCallback;
import com.zalranor.detective.view.traditional.TransTextView;

/**
 * 支持平滑地以打字机形式显示文本
 */
public class TypeTextView extends TransTextView {

    /**
     * 当前动画
     */
    private ValueAnimator animator;
    /**
     * 当前动画是否有效
     */
    private boolean typing;

    /**
     * The delayed onSecond call, kept so the next typeText can remove it before it fires.
     */
    private Runnable pendingRunnable;

    public TypeTextView(Context context) {
        super(context);
    }

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 是否正在打字
     */
    public boolean isTyping() {
        return animator != null && animator.isRunning() && typing == true;
    }

    /**
     * 及时地设置文本
     */
    public void setTextInstantly(String text) {
        // Clearing typing only makes later frames skip setText; the animator keeps running and
        // still posts onSecond when it ends.
        if (animator != null && animator.isRunning() && typing == true) {
            typing = false;
        }
        setText(text);
    }

    /**
     * Cached on the first typeText that sees a measured width; the height calculation below calls
     * getLineHeight() directly.
     */
    private int lineHeight = 0;

    /**
     * 以打字机形式逐字显示文本
     */
    public void typeText(final String text, int t, final PairActionCallback callback) {
        // Drops a completion left by an earlier run so it cannot fire during this one.
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
        }
        // Any empty string, whether a literal or built at runtime, is handled like null here.
        if (text == null || text.isEmpty()) {
            // Empty input skips onFirst and calls onSecond at once, with no delay.
            if (callback != null) {
                callback.onSecond();
            }
            return;
        }
        // A width of 0 means the view is not laid out yet, so no height is reserved.
        if (getWidth() > 0) {

            // Estimated line count is the text width plus 0.5 divided by the view width, rounded
            // up; for example, 950 px of text in a 400 px view gives ceil(2.376) = 3.
            int count = (int) Math.ceil((getPaint().measureText(text) + 0.5f) / getWidth());

            if (lineHeight == 0) {
                lineHeight = getLineHeight();
            }

            if (count > 0) {
                // Reserves the count in lines plus half a line so the box does not grow while
                // typing; a line height of 40 and 3 lines give 140.
                setMinHeight(getLineHeight() * count + getLineHeight() / 2);
            }

        }

        // Listeners are removed before cancel so the old run's end handler does not post another
        // onSecond.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        typing = true;
        final int duration = t;
        final int length = text.length();
        final char[] chars = new char[text.length()];
        for (int i = 0; i < text.length(); i++) {
            chars[i] = text.charAt(i);
        }
        animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            pendingRunnable = null;
                            callback.onSecond();
                        }
                    }
                };
                // The completion is posted 300 ms after the last frame.
                postDelayed(pendingRunnable, 300);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // onFirst fires when the animator actually starts, before the first character is
                // shown.
                if (callback != null) {
                    callback.onFirst();
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (typing) {
                    // The count shown is length*fraction. For example, 10
                    // characters at fraction 0.55 show 5.
                    int roundCount = (int) (length * (Float) animation.getAnimatedValue());
                    setText(chars, 0, roundCount);
                }
            }
        });
        // t is in milliseconds spread evenly over the text; for example, 2000 ms for 100
        // characters shows about one character every 20 ms.
        animator.setDuration(duration);
        animator.start();
    }
}
