/*
 * Draws progress as a stroke that travels clockwise around a rounded rectangle, starting at the
 * end of the top-left corner, with optional thumb dots at its tip. onSizeChanged fixes the inset
 * bounds and splits the full progress range among the eight pieces of the outline. applyProgress
 * rebuilds the shared ProgressPathSet by walking those pieces through computeSegmentPoint, and
 * onDraw paints whatever that set holds. animateProgress feeds applyProgress from a ValueAnimator;
 * the bounds stay zero until onSizeChanged runs.
 */
package com.zalranor.detective.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.FloatRange
import com.zalranor.detective.R
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class RecProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    // 矩形进度条的角的普遍半径
    private var radius = 30f
    // 矩形进度条的角的普遍直径
    private var diameter = 30f
    // 进度条高度
    private var strokeWidth = 15f
    /**
     * Half the stroke width, set in initPaints and used to inset the outline so the stroke stays
     * inside the view.
     */
    private var halfStroke = 0f
    // 进度条背景色
    private var bgColor = Color.WHITE
    // 进度条开始渐变色
    private var progressStartColor = Color.RED
    // 进度条结束渐变色
    private var progressEndColor = Color.BLACK
    // 缩进进度条时的第一圆点半径
    private var firstThumbRadius = 0f
    // 缩进进度条时的第二圆点半径
    private var secondThumbRadius = 0f
    // 第一圆点颜色
    private var firstThumbColor = Color.WHITE
    // 第二圆点颜色
    private var secondThumbColor = Color.BLACK
    // 每个圆角所占的进度比例
    private var cornerEpsilon = 0.01f

    /**
     * Bounds of the stroke's centre line, computed in onSizeChanged; the progress path and thumbs
     * are placed on them.
     */
    private var left = 0f
    private var top = 0f
    private var right = 0f
    private var bottom = 0f

    private var lastProgress = 0f

    var bgPaint = Paint()
    var progressPaint = Paint()
    var thumbPaint = Paint()
    var progress = 0f
    var recfProgress = ProgressPathSet(Path())
    /**
     * Shares of the total progress given to each top/bottom straight and each side straight;
     * recomputed in onSizeChanged.
     */
    private var topSegmentRatio = 0.25f
    private var sideSegmentRatio = 0.25f

    var valueAnim: ValueAnimator? = null

    /**
     * Told the thumb center on each applyProgress that ends on the outline.
     */
    var thumbPosCallback: ThumbPosCallback? = null

    init {
        attrs?.let { readAttributes(it) }
        // diameter is derived from the radius, read from the attributes when they are given.
        diameter = radius * 2
        initPaints()
    }

    private fun readAttributes(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RecProgressView)
        // These fallbacks apply only when attributes are present; without them the field
        // initializers stand, such as a 15 px stroke.
        radius = ta.getDimension(R.styleable.RecProgressView_rpvDrawRadius, 30f)
        strokeWidth = ta.getDimension(R.styleable.RecProgressView_rpvStrokeWidth, 3f)
        firstThumbRadius = ta.getDimension(R.styleable.RecProgressView_rpvFirstThumbRadius, 0f)
        secondThumbRadius = ta.getDimension(R.styleable.RecProgressView_rpvSecondThumbRadius, 0f)

        bgColor = ta.getColor(R.styleable.RecProgressView_rpvDefaultColor, Color.WHITE)

        progressStartColor = ta.getColor(R.styleable.RecProgressView_rpvStartColor, Color.RED)
        progressEndColor = ta.getColor(R.styleable.RecProgressView_rpvEndColor, Color.WHITE)

        // A default of 0 is Color.TRANSPARENT, so a thumb is drawn only when its color and radius
        // are both set.
        firstThumbColor = ta.getColor(R.styleable.RecProgressView_rpvFirstThumbColor, 0)
        secondThumbColor = ta.getColor(R.styleable.RecProgressView_rpvSecondThumbColor, 0)
        cornerEpsilon = ta.getFloat(R.styleable.RecProgressView_rpvCornerEpsilon, 0.01f)

        ta.recycle()
    }

    private fun initPaints() {

        bgPaint.isAntiAlias = true
        bgPaint.style = Paint.Style.STROKE
        bgPaint.strokeWidth = strokeWidth
        bgPaint.color = bgColor


        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = strokeWidth
        // 进度条是不存在diameter的，定位在StorkWidth的中心，所有高度都是STorkW
        halfStroke = strokeWidth / 2
        progressPaint.strokeCap = Paint.Cap.ROUND


        thumbPaint.isAntiAlias = true
        thumbPaint.style = Paint.Style.FILL
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val w2f = w.toFloat()
        val h2f = h.toFloat()
        // The gradient runs diagonally from the top-left to the bottom-right corner of the view.
        progressPaint.shader = LinearGradient(0f, 0f, w2f, h2f, progressStartColor, progressEndColor, Shader.TileMode.CLAMP)
        // A second thumb wider than half the stroke pushes the outline further in so the dot fits;
        // with strokeWidth 15 and secondThumbRadius 12 the inset is 7.5 + 4.5 = 12 px per side.
        if (secondThumbRadius > halfStroke) {
            val offset = secondThumbRadius - halfStroke
            left = halfStroke + offset
            top = halfStroke + offset
            right = w2f - halfStroke - offset
            bottom = h2f - halfStroke - offset
        } else {
            left = halfStroke
            top = halfStroke
            right = w2f - halfStroke
            bottom = h2f - halfStroke
        }
        // The pieces sum to one: two straights of topSegmentRatio, two of sideSegmentRatio and
        // four corners of cornerEpsilon, with the straights split by width against height. For a
        // 180 by 80 outline and cornerEpsilon 0.01, top = 0.48 * 180 / 260 ≈ 0.332 and side ≈
        // 0.148.
        topSegmentRatio = (0.5f - cornerEpsilon - cornerEpsilon) * (right - left) / (right - left + bottom - top)
        sideSegmentRatio = 0.5f - cornerEpsilon - cornerEpsilon - topSegmentRatio
    }

    fun applyProgress(@FloatRange(from = 0.toDouble(), to = 1.toDouble()) value: Float) {
        // Negative values are ignored outright while values above one are clamped; the path is
        // rebuilt from scratch on each call.
        if (value < 0) {
            return
        }
        progress = when {
            value > 1 -> 1f
            else -> value.toFloat()
        }
        recfProgress.progressPath.reset()
        // bgColor is only set while reading attributes, so with a transparent background bgRect
        // stays null and onDraw skips the background.
        if (bgColor != Color.TRANSPARENT) {
            recfProgress.bgRect = RectF(left, top, right, bottom)
        }
        val progressPath = recfProgress.progressPath
        progressPath.moveTo(left + radius, left)
        val point = computeSegmentPoint(value, 1)
        // A negative coordinate is the marker from a fully consumed outline, so both thumbs are
        // dropped at full progress.
        if (point.y < 0 || point.x < 0) {
            recfProgress.firstThumb = null
            recfProgress.secondThumb = null
        } else {
            thumbPosCallback?.onThumbPosChanged(point.x, point.y)
            if (firstThumbRadius > 0 && firstThumbColor != Color.TRANSPARENT) {
                recfProgress.firstThumb = RectF(point.x - firstThumbRadius, point.y - firstThumbRadius, point.x + firstThumbRadius, point.y + firstThumbRadius)
            }
            if (secondThumbRadius > 0 && secondThumbColor != Color.TRANSPARENT) {
                recfProgress.secondThumb = RectF(point.x - secondThumbRadius, point.y - secondThumbRadius, point.x + secondThumbRadius, point.y + secondThumbRadius)
            }
        }
        invalidate()
    }

    fun animateProgress(@FloatRange(from = 0.0, to = 1.0) value: Float) {
        valueAnim?.apply {
            if (isRunning) {
                cancel()
            }
        }
        // The animation starts from the current progress, so an interrupted animation continues
        // from where it stopped.
        valueAnim = ValueAnimator.ofFloat(progress, value)
        valueAnim?.apply {
            addUpdateListener {
                val v = it.animatedValue as Float
                applyProgress(v)
            }
            duration = 300
            interpolator = DecelerateInterpolator()
            start()
        }

    }

    /**
     * Appends the outline to the path piece by piece, from segmentIndex 1 (top straight) to 8
     * (top-left corner). A piece whose share is smaller than the remaining value is added whole
     * and the rest is passed to the next index; otherwise only the matching fraction is added and
     * the tip point is returned. For example, with shares 0.332, 0.01 and 0.148, a value of 0.4
     * adds the top and the top-right corner and stops 0.058 / 0.148 ≈ 39% down the right side.
     */
    private fun computeSegmentPoint(value: Float, segmentIndex: Int): ProgressPoint {
        val path = recfProgress.progressPath
        when (segmentIndex) {
            1 -> {
                //直线段
                if (value > topSegmentRatio) {
                    path.lineTo(right - radius, top)
                    return computeSegmentPoint(value - topSegmentRatio, 2)
                } else {
                    val x = left + radius + (right - left - diameter) * value / topSegmentRatio
                    path.lineTo(x, top)
                    return ProgressPoint(x, top)
                }
            }
            2 -> {
                //右上角
                if (value > cornerEpsilon) {
                    path.addArc(RectF(right - diameter, top, right, top + diameter), 270f, 90f)
                    return computeSegmentPoint(value - cornerEpsilon, 3)
                } else {
                    path.addArc(RectF(right - diameter, top, right, top + diameter), 270f, value * 90f / cornerEpsilon)
                    // Angles follow the canvas convention, clockwise from the positive x axis, so
                    // 270 degrees is the top point of the corner circle.
                    return pointOnCircle(right - radius, top + radius, 270 + value * 90f / cornerEpsilon)
                }
            }
            3 -> {
                //右直线段
                if (value > sideSegmentRatio) {
                    path.lineTo(right, bottom - radius)
                    return computeSegmentPoint(value - sideSegmentRatio, 4)
                } else {
                    val y = top + radius + (bottom - top - diameter) * value / sideSegmentRatio
                    path.lineTo(right, y)
                    return ProgressPoint(right, y)
                }
            }
            4 -> {
                //右下角
                if (value > cornerEpsilon) {
                    path.addArc(RectF(right - diameter, bottom - diameter, right, bottom), 0f, 90f)
                    return computeSegmentPoint(value - cornerEpsilon, 5)
                } else {
                    path.addArc(RectF(right - diameter, bottom - diameter, right, bottom), 0f, value * 90f / cornerEpsilon)
                    return pointOnCircle(right - radius, bottom - radius, value * 90f / cornerEpsilon)
                }
            }
            5 -> {
                //底直线段
                if (value > topSegmentRatio) {
                    path.lineTo(left + radius, bottom)
                    return computeSegmentPoint(value - topSegmentRatio, 6)
                } else {
                    val x = right - radius - (right - left - diameter) * value / topSegmentRatio
                    path.lineTo(x, bottom)
                    return ProgressPoint(x, bottom)
                }
            }
            6 -> {
                //左下角
                if (value > cornerEpsilon) {
                    path.addArc(RectF(left, bottom - diameter, left + diameter, bottom), 90f, 90f)
                    return computeSegmentPoint(value - cornerEpsilon, 7)
                } else {
                    path.addArc(RectF(left, bottom - diameter, left + diameter, bottom), 90f, value * 90f / cornerEpsilon)
                    return pointOnCircle(left + radius, bottom - radius, 90 + value * 90f / cornerEpsilon)
                }
            }
            7 -> {
                //左直线段
                if (value > sideSegmentRatio) {
                    path.lineTo(left, top + radius)
                    return computeSegmentPoint(value - sideSegmentRatio, 8)
                } else {
                    val y = bottom - radius - (bottom - top - diameter) * value / sideSegmentRatio
                    path.lineTo(left, y)
                    return ProgressPoint(left, y)
                }
            }
            8 -> {
                //左上角
                if (value < cornerEpsilon) {
                    path.addArc(RectF(left, top, left + diameter, top + diameter), 180f, value * 90f / cornerEpsilon)
                    return pointOnCircle(left + radius, top + radius, 180 + value * 90f / cornerEpsilon)
                } else {
                    //左上圈封闭耗尽
                    path.addArc(RectF(left, top, left + diameter, top + diameter), 180f, 90f)
                    return ProgressPoint()
                }
            }
            else -> return ProgressPoint()
        }
    }

    /**
     * Returns the point at the given angle, in degrees, on a circle of the corner radius around
     * the given center.
     */
    private fun pointOnCircle(centralX: Float, centralY: Float, degree: Float): ProgressPoint {
        val rad = degree / 180 * PI
        return ProgressPoint((centralX + radius * (cos(rad)).toFloat()), centralY + radius * sin(rad).toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Records the progress value last drawn.
        lastProgress = progress
        recfProgress.bgRect?.apply {
            canvas?.drawRoundRect(this, radius, radius, bgPaint)
        }
        canvas?.drawPath(recfProgress.progressPath, progressPaint)

        // Thumbs share one paint whose color is switched per thumb, and the second is drawn last
        // so it lies on top.
        recfProgress.firstThumb?.apply {
            thumbPaint.color = firstThumbColor
            canvas?.drawOval(this, thumbPaint)
        }
        recfProgress.secondThumb?.apply {
            thumbPaint.color = secondThumbColor
            canvas?.drawOval(this, thumbPaint)
        }
    }
}
