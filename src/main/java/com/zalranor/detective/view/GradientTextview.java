/*
 * A `TransTextView` whose text paint carries a vertical linear gradient running from y 0 to the
 * text size, set once when it is built from attributes. With no centre colour, the start and end
 * colours spread evenly. Otherwise three colours sit at `startStop`, `midStop` and 1. With
 * `CLAMP`, points past the ends take the end colours. The one-argument constructor sets no
 * gradient.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zalranor.detective.R;
import com.zalranor.detective.view.traditional.TransTextView;

public class GradientTextview extends TransTextView {

    private LinearGradient gradient;
    private int startColor;
    private int midColor;
    private int endColor;
    private float startStop;
    private float midStop;

    public GradientTextview(Context context) {
        super(context);
    }

    public GradientTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGradient(context, attrs);

    }

    public GradientTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGradient(context, attrs);
    }

    private void initGradient(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GradientTextview);
        startColor = array.getColor(R.styleable.GradientTextview_gtvStartColor, 0xFFFFFFFF);
        startStop = array.getFloat(R.styleable.GradientTextview_gtvStartStop, 0.33f);
        // Zero serves as the "no centre colour" value, so a fully transparent centre colour cannot
        // be chosen.
        midColor = array.getColor(R.styleable.GradientTextview_gtvCenterColor, 0);
        midStop = array.getFloat(R.styleable.GradientTextview_gtvCenterStop, 0.67f);
        endColor = array.getColor(R.styleable.GradientTextview_gtvEndColor, 0xFFFFFFFF);

        array.recycle();
        if (midColor == 0) {
            // A null positions array spaces the two colours evenly along the gradient.
            gradient = new LinearGradient(0, 0, 0, getTextSize(), new int[]{
                    startColor,
                    endColor}, null, Shader.TileMode.CLAMP);
        } else {
            gradient = new LinearGradient(0, 0, 0, getTextSize(), new int[]{
                    startColor,
                    midColor,
                    endColor}, new float[]{
                    startStop,
                    midStop,
                    1f}, Shader.TileMode.CLAMP);
        }
        getPaint().setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
