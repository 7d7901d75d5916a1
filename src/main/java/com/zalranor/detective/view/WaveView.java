/*
 * Draws filled circles centred in the view that grow from startRadius to maxRadius and fade out
 * over duration milliseconds. startWithRepeat sets a count and starts a ticker. Each tick spawns a
 * ripple and reschedules itself waveInterval later; once the count reaches zero it calls stop(),
 * which clears all ripples. onDraw derives each ripple's radius and alpha from its age, drops
 * expired ripples, and keeps redrawing every 10 ms while any remain. maxRadius is only set in
 * onSizeChanged, so ripples need the view to have been laid out.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zalranor.detective.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹效果
 */
public class WaveView extends View {
    /**
     * These defaults are replaced in the constructor by readAttributes, whose fallbacks are 2500
     * and 800.
     */
    private long duration = 2000;//持续时间
    private int waveInterval = 500;//阶段间隔
    private float startRadius;
    private float radiusScale = 1.0f;
    private float maxRadius; //波纹最大半径
    private List<WaveRipple> waves;
    /**
     * A negative value means idle, and startWithRepeat uses it to decide whether to start. start()
     * alone with -1 reaches the else branch of the ticker and stops at once.
     */
    private int repeatCount = -1;
    private long lastWaveTime;
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // For example, startWithRepeat(3) spawns on three ticks (count 2, 1, 0), and the
            // fourth tick stops the view, clearing the last ripple waveInterval ms after it
            // appeared.
            if (repeatCount > 0) {
                repeatCount--;
                if (running) {
                    spawnWave();
                    postDelayed(this, waveInterval);
                }
            } else {
                repeatCount = -1;
                stop();
            }
        }
    };
    private Interpolator interpolator = new LinearInterpolator();//插值器（渐变效果）
    private Paint paint;
    private boolean running;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waves = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        readAttributes(context, attrs);
    }

    //获取xml配置的性质
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveSpreadView);
        startRadius = ta.getDimensionPixelSize(R.styleable.WaveSpreadView_wave_InitialRadius, 50);
        duration = ta.getInt(R.styleable.WaveSpreadView_wave_Duration, 2500);
        waveInterval = ta.getInt(R.styleable.WaveSpreadView_wave_Speed, 800);
        int strokeWidth = ta.getDimensionPixelSize(R.styleable.WaveSpreadView_wave_Stroke_width, 2);
        int color = ta.getColor(R.styleable.WaveSpreadView_wave_color, Color.WHITE);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For example, a 400x300 view gives maxRadius 150.
        maxRadius = Math.min(w, h) * radiusScale / 2; //最大半径会根据控件大小变化
    }

    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    public void start() {
        //多次start，防止repeat无限循环
        if (!running) {
            running = true;
            ticker.run();
        }
    }

    /**
     * While the view is running, only the count changes, and the pending ticker reads it on its
     * next tick.
     */
    public void startWithRepeat(int repeat) {
        if (repeatCount < 0) {
            repeatCount = repeat;
            start();
        } else {
            //运行中只更新repeatCount值
            repeatCount = repeat;
        }
    }

    public void stop() {
        // Resetting to -1 lets a later startWithRepeat start again.
        repeatCount = -1;
        running = false;
        removeCallbacks(ticker);
        waves.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<WaveRipple> iterator = waves.iterator();
        while (iterator.hasNext()) {
            WaveRipple wave = iterator.next();
            float radius = wave.getRadius();
            //持续显示duration毫秒后删除这个wave
            if (System.currentTimeMillis() - wave.startTime < duration) {
                paint.setAlpha(wave.getAlpha()); //设置透明值
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                iterator.remove();
            }
        }
        // This loop stops by itself once every ripple has outlived duration.
        if (waves.size() > 0) {
            //只有不断调用invalidate()才有渐变效果（否则draw只调用一次）
            postInvalidateDelayed(10);
        }
    }

    private void spawnWave() {
        long now = System.currentTimeMillis();
        // Calls closer together than waveInterval are ignored, which caps the spawn rate.
        if (now - lastWaveTime < waveInterval) {
            return;
        }
        WaveRipple wave = new WaveRipple();
        waves.add(wave);
        invalidate();
        lastWaveTime = now;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    /**
     * Each ripple stores only its start time. Radius and alpha are recomputed from the view's
     * shared fields, so changing size or interpolator affects ripples already on screen.
     */
    private class WaveRipple {
        private long startTime;//设置一个记录开始时间的变量

        WaveRipple() {
            startTime = System.currentTimeMillis();
        }

        //获取波纹的不透明度
        int getAlpha() {
            // This inverts getRadius back to a 0..1 fraction. With the linear interpolator,
            // halfway through the duration gives 255 - 0.5*255 = 127.5, which is cast to 127.
            float normalizedTime = (getRadius() - startRadius) / (maxRadius - startRadius);
            int area = 255;
            return (int) (area - interpolator.getInterpolation(normalizedTime) * area);
        }

        //获取波纹当前半径
        float getRadius() {
            //计算当前时长占总时长的比例
            float normalizedTime = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            // For example, startRadius 50, maxRadius 150, duration 2500 and age 1250 ms give t =
            // 0.5 and radius 50 + 100*0.5 = 100.
            float distanceScape = (maxRadius - startRadius); //两个半径之间的距离
            //按比例渐变
            return startRadius + (distanceScape * interpolator.getInterpolation(normalizedTime));
        }
    }
}
