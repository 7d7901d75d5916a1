/*
 * A clickable text span that paints a name in gray, or with a sliding gradient by VIP level: gold
 * from 10 up, red from 5 up. The framework calls updateDrawState each time the text is drawn. Each
 * call moves the gradient one step and posts a delayed invalidate to the TextView stored by bind,
 * and that invalidate causes the next draw and so the next step. A click passes the stored url to
 * the handler and records the click for analytics.
 */
package com.zalranor.detective.view.name;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity;
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

/**
 * 支持Shimmer闪动效果的Span
 */

public class ShimmerClickSpan extends ClickableSpan {

    private static final int[] SHIMMER_COLORS = new int[]{-1, -5221, -5221, -5221, -1};
    private CharSequence text;
    private boolean shimmering;
    private Shader shimmerShader;
    private Matrix shaderMatrix = new Matrix();
    private float shimmerOffset;
    private float textWidth;
    /**
     * A negative value means not yet measured. It is filled from the layout with the x position
     * where the span's text starts.
     */
    private float startX = -1;
    private float textSize;
    private int vipLevel;
    private int start;
    private ImageUrlHandler clickListener;
    private String url;
    private WeakReference<TextView> textViewRef;
    private Shader goldShader;
    private Shader redShader;

    public ShimmerClickSpan(int vipLevel, CharSequence text, int start, String url, ImageUrlHandler clickListener) {
        this.vipLevel = vipLevel;
        this.text = text;
        this.start = start;
        this.url = url;
        this.clickListener = clickListener;
    }

    public void bind(TextView textView) {
        textViewRef = new WeakReference<>(textView);
        scheduleRedraw();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setUnderlineText(false);
        try {
            // Retried on every draw until the bound TextView has a layout. The offset starts at
            // the text's left edge.
            if (startX < 0 && textViewRef.get() != null && textViewRef.get().getLayout() != null) {
                startX = textViewRef.get().getLayout().getPrimaryHorizontal(start);
                shimmerOffset = startX;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The gradient band is sized from the text size, so the size is read before any shader is
        // created.
        textSize = paint.getTextSize();
        if (vipLevel >= 10) {
            shimmering = true;
            paint.setColor(BubbleEntity.GRAY_COLOR);
            prepareShader(paint, true);
            advanceShimmer(paint);
        } else if (vipLevel >= 5) {
            paint.setColor(BubbleEntity.GRAY_COLOR);
            paint.setShader(null);
            prepareShader(paint, false);
            // In red, shimmering runs only when a red shader exists; createRedShader builds it on
            // its first call.
            shimmering = createRedShader() != null;
            advanceShimmer(paint);
        } else {
            shimmering = false;
            paint.setShader(null);
            paint.setColor(BubbleEntity.GRAY_COLOR);
        }
    }

    private void prepareShader(TextPaint paint, boolean isGold) {
        // Only the first draw measures the text and picks the shader; later draws reuse both.
        if (textWidth == 0 && shimmerShader == null) {
            textWidth = paint.measureText(text, 0, text.length());
            shimmerShader = isGold ? createGoldShader() : createRedShader();
            paint.setShader(shimmerShader);
        }
    }

    private void advanceShimmer(TextPaint paint) {
        if (!shimmering || shimmerShader == null) {
            return;
        }
        shimmerOffset += NameTextView.SHIMMER_STEP_PX;
        // Example: with startX 40, textWidth 100 and textSize 30, the offset climbs from 40 one
        // step per frame. Once it passes 170 it restarts at 10, so the band sweeps fully past both
        // ends of the text.
        if (shimmerOffset > textWidth + startX + textSize) {
            shimmerOffset = startX - textSize;
        }
        shaderMatrix.reset();
        shaderMatrix.postTranslate(shimmerOffset, 0);
        shimmerShader.setLocalMatrix(shaderMatrix);
        paint.setShader(shimmerShader);
        scheduleRedraw();
    }

    protected Shader createGoldShader() {
        if (goldShader == null) {
            goldShader = new LinearGradient(0, 0, textSize, 0.2f * textSize, NameTextView.LIGHT_GOLD_COLORS, null, Shader.TileMode.CLAMP);
        }
        return goldShader;
    }

    protected Shader createRedShader() {
        if (redShader == null) {
            redShader = new LinearGradient(0, 0, textSize, 0.2f * textSize, SHIMMER_COLORS, null, Shader.TileMode.CLAMP);
        }
        return redShader;
    }

    private void scheduleRedraw() {
        TextView view = textViewRef.get();
        if (view != null) {
            // Integer division gives 33 ms, which is roughly 30 frames per second.
            view.postInvalidateDelayed(1000 / 30);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(@NonNull View widget) {
        // The handler may be null; the click is still tracked either way.
        if (clickListener != null) {
            clickListener.handleUrl(url);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

}
