/*
 * Draws a round gauge: a 300-degree ring starting at 120 degrees, eleven numeric labels along it,
 * a dot marking the current value, and the value and a level line in the middle. onMeasure sets
 * the center, the radii and the two rectangles that onDraw's helpers read, so drawing depends on a
 * measure pass having run. animateValue runs an integer animation from the current value to a
 * target and passes each step to updateValue, which stores it and requests a redraw. Calls made
 * while an animation is running are ignored.
 */
package com.zalranor.detective.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalranor.detective.R;
import com.zalranor.detective.application.App;

public class CreditView extends View {

    private int padding;
    private float centerX, centerY;
    private Paint textPaint, arcPaint, indicatorPaint;
    private int ringPadding;
    private int radius = 0;
    private int innerRadius = 0;
    private int startAngle = 120;
    private int sweepAngle = 300;

    //刻度的数量
    private int tickCount = 10;
    /**
     * Built in init from minValue and the step (maxValue - minValue) / tickCount: with 0, 100 and
     * 10 ticks, the labels are "0", "10" … "100".
     */
    private String[] labels;
    private int minValue = 0;
    private int maxValue = 100;
    //圆弧的位置
    private RectF arcRect, outerRect;
    //刻度文字的尺寸
    private Rect textBounds;

    private int value = minValue;
    private String levelText = "";

    private int[] gradientColors;

    /**
     * Cleared when an animation starts, and set again when it ends or is cancelled.
     */
    private boolean canAnimate=true;

    public CreditView(Context context) {
        super(context);
        init();
    }

    public CreditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Both gradient stops use the same color resource, so the ring appears in a single color.
        gradientColors = new int[]{ContextCompat.getColor(getContext(), R.color.yellow_v2), ContextCompat.getColor(getContext(), R.color.yellow_v2)};
        ringPadding = dpToPx(3);
        textPaint = new Paint();
        arcPaint = new Paint();
        indicatorPaint = new Paint();
        arcRect = new RectF();
        textBounds = new Rect();
        outerRect = new RectF();
        labels = new String[tickCount + 1];
        int dec = (maxValue - minValue) / tickCount;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(minValue + i * dec);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the largest of the four paddings and applies it to every side, so the code below
        // can treat padding as one value.
        padding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        setPadding(padding, padding, padding, padding);
        int width = resolveSize(dpToPx(260), widthMeasureSpec);
        //半径
        radius = (width - padding * 2 - ringPadding * 2) / 2;

        // centerX and centerY are set from the width here, before the arc points are computed.
        // Both come from the width, so the gauge circle spans a square of the width, taller than
        // the measured height.
        centerX = centerY = width / 2f;
        // Example: a 780 px width, no padding and a 9 px ring padding give radius (780 - 18) / 2 =
        // 381 and a center of 390, 390. The point at 120 degrees then lies at y ≈ 390 + 0.866 ×
        // 381 ≈ 720.
        float[] pointStart = getArcPoint(radius, startAngle);
        float[] pointEnd = getArcPoint(radius, sweepAngle);
        // Takes the lower of the points at 120 and 300 degrees, plus twice the ring padding. With
        // the numbers above, the start point wins, giving 738 before padding.
        int height = (int) Math.max(pointStart[1] + ringPadding * 2, pointEnd[1] + ringPadding * 2);
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
        // The bottom uses the measured width, so this is a square around the circle's center.
        outerRect.set(getPaddingLeft() + ringPadding,
                getPaddingTop() + ringPadding,
                getMeasuredWidth() - getPaddingRight() - ringPadding,
                getMeasuredWidth() - getPaddingBottom() - ringPadding);
        textPaint.setTextSize(spToPx(16));
        // The height of "0" at 16 sp sets both the arc inset here and the label offsets in
        // drawTicks, although the labels are drawn at 12 sp.
        textPaint.getTextBounds("0", 0, 1, textBounds);
        arcRect.set(getPaddingLeft() + textBounds.height() + dpToPx(30),
                getPaddingTop() + textBounds.height() + dpToPx(30),
                getMeasuredWidth() - getPaddingRight() - textBounds.height() - dpToPx(30),
                getMeasuredWidth() - getPaddingBottom() - textBounds.height() - dpToPx(30));

        // The gap between the two rectangles' left edges is the text height plus 30 dp, minus the
        // ring padding; the inner radius is the radius less that gap.
        innerRadius = (int) (radius - (arcRect.left - outerRect.left));
        Log.e("计算内圆半径", radius + "     " + innerRadius + "    ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArc(canvas);
        drawTicks(canvas);
        drawIndicator(canvas);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 计算当前角度在圆弧上的点
     *
     * @param radius 半径
     * @param angle  角度
     */
    public float[] getArcPoint(int radius, float angle) {
        // Angles follow Canvas: degrees clockwise from the positive x axis, with y growing
        // downward, so 90 is straight below the center. Each branch works from the angle to the
        // nearest horizontal axis. The last branch also covers 360 and above: 420 gives 360 - 420
        // = -60 degrees, so x = cx + 0.5r and y = cy + 0.866r, the same point as 60.
        float[] point = new float[2];
        double radians = Math.toRadians(angle);

        if (angle < 90) {
            //第一象限
            point[0] = (float) (centerX + Math.cos(radians) * radius);
            point[1] = (float) (centerY + Math.sin(radians) * radius);
        } else if (angle == 90) {
            point[0] = centerX;
            point[1] = centerY + radius;
        } else if (angle > 90 && angle < 180) {
            //第二象限
            radians = (180 - angle) * Math.PI / 180;
            point[0] = (float) (centerX - Math.cos(radians) * radius);
            point[1] = (float) (centerY + Math.sin(radians) * radius);
        } else if (angle == 180) {
            point[0] = centerX - radius;
            point[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            //第三象限
            radians = (angle - 180) * Math.PI / 180;
            point[0] = (float) (centerX - Math.cos(radians) * radius);
            point[1] = (float) (centerY - Math.sin(radians) * radius);
        } else if (angle == 270) {
            point[0] = centerX;
            point[1] = centerY - radius;
        } else {
            //第四象限
            radians = (360 - angle) * Math.PI / 180;
            point[0] = (float) (centerX + Math.cos(radians) * radius);
            point[1] = (float) (centerY - Math.sin(radians) * radius);
        }
        return point;
    }

    private void drawArc(Canvas canvas) {
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dpToPx(10));
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        SweepGradient shader = createSweepGradient();
        //渐变的角度不足一圈,需要对角度和位置进行校正
        arcPaint.setShader(shader);
        // Trimmed by one degree at each end, so the arc covers 121 to 419 degrees; the round caps
        // then reach past those ends.
        canvas.drawArc(arcRect, startAngle + 1, sweepAngle - 2, false, arcPaint);
    }

    private SweepGradient createSweepGradient() {
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY,//中心点
                gradientColors,
                new float[]{0f, sweepAngle / 360f});
        Matrix matrix = new Matrix();
        //校正角度,SweepGradient默认从0度(中心点右侧)开始,而圆弧从startAngle开始,再多旋转回3度
        matrix.setRotate(startAngle - 3, centerX, centerY);
        // Rotated by startAngle - 3 = 117 degrees about the center, so the first stop falls just
        // before the arc begins.
        sweepGradient.setLocalMatrix(matrix);
        return sweepGradient;
    }

    private void drawTicks(Canvas canvas) {
        textPaint.setTextSize(spToPx(12));
        textPaint.setStrokeWidth(dpToPx(2));
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);

        //刻度间隔角度
        float min = sweepAngle * 1f / tickCount;
        // Ticks are 300 / 10 = 30 degrees apart, from 120 to 420, which gives 11 ticks for the 11
        // labels.
        for (int i = 0; i <= tickCount; i++) {
            float angle = startAngle + min * i;
            // Labels sit 8 dp inside the radius. The point is computed before the angle is reduced
            // modulo 360.
            float[] point = getArcPoint(radius - dpToPx(8), angle);
            angle = angle % 360;
            // After reduction, the angles are 120, 150 … 330, 0, 30, 60. The left-side ones (150,
            // 180, 210) align LEFT so the text runs inward, 330, 0 and 30 align RIGHT for the same
            // reason, and the rest are centered.
            if (angle > 135 && angle < 225) {
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else if ((angle >= 0 && angle < 45) || (angle > 315 && angle <= 360)) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            // Ticks 2 to 7 are drawn a full text height below their point; ticks 0, 1, 8, 9 and 10
            // are drawn half a height below.
            int height = textBounds.height();
            //两端的刻度文字只下移半个字高
            if (i > 1&&i < tickCount - 1) {
                if (i == 3) {
                    canvas.drawText(labels[i], point[0], point[1] + height, textPaint);
                } else if (i == tickCount - 3) {
                    canvas.drawText(labels[i], point[0], point[1] + height, textPaint);
                } else {
                    canvas.drawText(labels[i], point[0], point[1] + height, textPaint);
                }
            } else {
                canvas.drawText(labels[i], point[0], point[1] + height / 2, textPaint);
            }
        }
    }

    private void drawIndicator(Canvas canvas) {
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        // Uses integer arithmetic: value 55 gives 300 × 55 / 100 = 165, placing the dot at 285
        // degrees. Fractions are dropped, so value 1 gives 3 degrees.
        float angle = startAngle + sweepAngle * (value - minValue) / (maxValue - minValue);
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        indicatorPaint.setStrokeWidth(radius / 8);
        float[] dotCenter = getArcPoint(innerRadius, angle);
        canvas.drawCircle(dotCenter[0], dotCenter[1], dpToPx(10), indicatorPaint);
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), R.color.yellow_v2));
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setTextSize(innerRadius / 2f);
        indicatorPaint.setTypeface(Typeface.DEFAULT_BOLD);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        // The text is half the inner radius in size and is lowered by innerRadius / 10, using
        // integer division.
        canvas.drawText(String.valueOf(value), centerX, centerY + innerRadius / 10, indicatorPaint);
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setTextSize(innerRadius / 6f);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        // innerRadius / 8 is an integer division, then multiplied by 3; an inner radius of 200
        // gives 75.
        canvas.drawText(levelText, centerX, centerY + innerRadius / 8 * 3f, indicatorPaint);
    }

    public void animateValue(final int vel, String levelName) {
        if (!canAnimate) {
            return;
        }
        final String level = levelName;
        // Starts from the current value, so the dot moves on from where it stands. Each animated
        // int reaches updateValue through the update listener below.
        final ObjectAnimator va = ObjectAnimator.ofInt(this, "mRealTimeValue", getVelocity(), vel);
        va.setDuration(1000).setInterpolator(new LinearInterpolator());
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                canAnimate = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canAnimate = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canAnimate = true;
            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (int) animation.getAnimatedValue();

                updateValue(i, level);
            }
        });
        va.start();
    }

    private void updateValue(int velValue, String levelName) {

        // Values outside minValue..maxValue are dropped, not clamped, so an animation toward 120
        // stops at 100. A repeated value still updates the level text.
        if (velValue < minValue || velValue > maxValue) {
            return;
        }
        value = velValue;
        updateLevelText(levelName);
        // postInvalidate schedules the redraw from any thread; onDraw then reads value and
        // levelText.
        postInvalidate();
    }

    private void updateLevelText(String levelName) {
        // Puts the level name into a format string resource, resolved through the application
        // context.
        levelText = String.format(App.getAppContext().getString(R.string.credit_level), levelName);
    }

    public int getVelocity() {
        return value;
    }
}
