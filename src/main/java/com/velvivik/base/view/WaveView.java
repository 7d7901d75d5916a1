/*
 * Draws concentric filled circles that grow from initialRadius to half the smaller side while
 * fading out. setWaveCount starts a ticker that adds one Ripple every speed ms until the count
 * runs out, then calls stopWaving, which also clears the ripples still on screen. onDraw derives
 * each ripple's radius and alpha from its age, drops those older than duration, and redraws every
 * 30 ms while any remain.
 */
package com.velvivik.base.view;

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

import com.velvivik.basemodule.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {

    private float initialRadius;//初始半径
    private float maxRadius;//最大半径

    /**
     * readAttributes always runs from the constructor and replaces both values, with 2500 and 800
     * as the defaults when XML sets none.
     */
    private long duration = 2000;//完整水波纹持续时长
    private int speed = 500;//水波纹传播速度（每个水波纹生成间隔）
    private long lastSpawnTime;//上一个水波纹生成时间
    private boolean running;
    private float maxRadiusRatio = 1f;


    private List<Ripple> ripples = new ArrayList<>();

    /**
     * Each tick uses up one count before spawning, so setWaveCount(3) spawns at 0, speed and
     * 2*speed ms, and the fourth tick stops and clears everything.
     */
    private Runnable waveTicker = new Runnable() {
        @Override
        public void run() {
            if (remainingWaves > 0) {
                remainingWaves--;
                if (running) {
                    // The count drops even when spawnRipple skips because less than speed ms has
                    // passed.
                    spawnRipple();
                    postDelayed(this, speed);
                }
            } else {
                remainingWaves = -1;
                stopWaving();
            }
        }
    };

    private Interpolator interpolator; // 插值器 返回一个变化值 0到1
    private Paint ripplePaint; // 画波纹的画笔
    private int remainingWaves = -1;//剩余待生成的水波纹数量

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        interpolator = new LinearInterpolator();
        ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WaveSpreadView);
        initialRadius = attributes.getDimensionPixelSize(R.styleable.WaveSpreadView_wave_InitialRadius, 50);
        duration = attributes.getInt(R.styleable.WaveSpreadView_wave_Duration, 2500);
        speed = attributes.getInt(R.styleable.WaveSpreadView_wave_Speed, 800);
        int strokeWidth = attributes.getDimensionPixelSize(R.styleable.WaveSpreadView_wave_Stroke_width, 2);
        ripplePaint.setColor(attributes.getColor(R.styleable.WaveSpreadView_wave_color, Color.WHITE));
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setStrokeWidth(strokeWidth);
        attributes.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // maxRadius is 0 until the first layout; a 300x200 view gives 100.
        maxRadius = Math.min(w, h) * maxRadiusRatio / 2;
    }


    public void setColor(@ColorInt int color) {
        this.ripplePaint.setColor(color);
    }

    /**
     * The first tick runs synchronously; with remainingWaves still -1 it stops at once, so ripples
     * need a positive count from setWaveCount.
     */
    public void startWaving() {
        if (!running) {
            running = true;
            waveTicker.run();
        }
    }

    /**
     * While the ticker runs, a new count just replaces the remaining one for the next tick; 0 ends
     * the run there.
     */
    public void setWaveCount(int waveCount) {
        if (remainingWaves < 0) {
            this.remainingWaves = waveCount;
            startWaving();
        } else{
            this.remainingWaves = waveCount;
        }
    }

    /**
     * 停止水波
     */
    public void stopWaving() {
        remainingWaves = -1;
        running = false;
        removeCallbacks(waveTicker);
        ripples.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Ripple> iterator = ripples.iterator();
        while (iterator.hasNext()) {
            Ripple ripple = iterator.next();
            float radius = ripple.computeRadius(); // 得到当前水波纹半径
            //如果当前水波纹的持续时间已经达到我们设置的水波纹总时长则，从渲染列表中移除该水波纹。
            if (System.currentTimeMillis() - ripple.startTime < duration) {
                ripplePaint.setAlpha(ripple.computeAlpha());//设置当前水波纹透明度
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, ripplePaint);//画出当前水波纹
            } else {
                iterator.remove();
            }
        }
        if (ripples.size() > 0) {//还有水波纹时延时继续重绘
            // stopWaving's clear empties the list and ends this redraw loop.
            postInvalidateDelayed(30);
        }
    }

    /**
     * 产生一个水波纹
     */
    private void spawnRipple() {
        long now = System.currentTimeMillis();
        if (now - lastSpawnTime < speed) {
            return;
        }
        Ripple ripple = new Ripple();//产生一个水波纹
        ripples.add(ripple);//添加到渲染列表
        invalidate();//开始渲染
        lastSpawnTime = now;//重置上一个水波纹生成时间
    }

    /**
     * A null falls back to linear, so the Ripple calculations always have an interpolator.
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    /**
     * 水波纹类
     */
    private class Ripple {

        private long startTime = System.currentTimeMillis(); //水波纹生成时间

        /**
         * 计算水波纹透明度
         */
        int computeAlpha() {
            //inputValue代表当前圆相较初始设置的半径的差值与最终的最大半径-初始半径的差值的比例
            float inputValue = (computeRadius() - initialRadius) / (maxRadius - initialRadius);
            //outputValue代表和inputValue相对应的插值
            float outputValue = interpolator.getInterpolation(inputValue);
            //根据上述我们得到的插值得到透明度，可以看出，插值值越大，则透明度越小。
            return (int) (255 - outputValue * 255);
        }

        /**
         * Example: initialRadius 50, maxRadius 100, duration 2500 and 1250 ms elapsed with the
         * linear interpolator give fraction 0.5 and radius 75; computeAlpha maps (75-50)/(100-50)
         * = 0.5 to alpha 127.
         */
        float computeRadius() {
            //已经过时间占总时长的比例
            float inputValue = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            //插值
            float outputValue = interpolator.getInterpolation(inputValue);
            return initialRadius + outputValue * (maxRadius - initialRadius);
        }
    }
}
