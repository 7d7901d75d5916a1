/*
 * Draws a two-sided bar: a background rectangle covering the view and a progress shape from the
 * left whose right edge is slanted by the padding attribute. The progress fraction lives in one
 * field. rebuildPath and onSizeChanged turn it into a path. setProgressAnimated either sets it
 * directly or drives it through a ValueAnimator whose updates write currentProgress and rebuild
 * the path.
 */
package com.zalranor.detective.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.zalranor.detective.R
import kotlin.math.abs

class PkProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * A default of -1 is the ARGB int for opaque white.
     */
    private var progressColor: Int = -1
    private var backgroundColor: Int = -1
    private var padding: Int = 0
    private val bgPaint = Paint()
    private val progressPaint = Paint()
    private var progress: Float = 0.5f

    private var bounds: RectF? = null
    private var progressPath: Path = Path()
    private var animator = ValueAnimator()

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        attrs?.apply {
            val ta = context.obtainStyledAttributes(this, R.styleable.PkProgressBar)

            progressColor = ta.getColor(R.styleable.PkProgressBar_pkProgressColor, -1)
            backgroundColor = ta.getColor(R.styleable.PkProgressBar_pkBackgroundColor, -1)
            padding = ta.getDimensionPixelSize(R.styleable.PkProgressBar_pkPadding, 0)
            ta.recycle()

        }

        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true
        bgPaint.color = backgroundColor

        progressPaint.style = Paint.Style.FILL
        progressPaint.isAntiAlias = true
        progressPaint.color = progressColor

        animator.interpolator = DecelerateInterpolator()
        // The listener is added once here and serves every later animation, since
        // setProgressAnimated only resets the animator's values.
        animator.addUpdateListener {
            currentProgress = it.animatedValue as Float
            rebuildPath()
        }

    }

    /**
     * Setting this only stores the value; the path changes on the next rebuildPath.
     */
    var currentProgress: Float
        get() = progress
        set(value) {
            progress = value
        }

    private fun rebuildPath() {
        // Nothing is rebuilt before layout gives a size, or for a progress outside 0..1, so the
        // previous path stays.
        if (width <= 0 || height <= 0 || progress < 0 || progress > 1) {
            return
        }
        progressPath.reset()
        progressPath.moveTo(0f, 0f)
        // The top edge ends padding pixels further right than the bottom edge; with width 200,
        // padding 20 and progress 0.5 the top reaches 110 and the bottom 90.
        progressPath.lineTo((width - padding) * progress + padding, 0f)
        progressPath.lineTo((width - padding) * progress, height.toFloat())
        progressPath.lineTo(0f, height.toFloat())
        progressPath.close()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
        progressPath.reset()
        progressPath.moveTo(0f, 0f)
        progressPath.lineTo((width - padding) * progress + padding, 0f)
        progressPath.lineTo((width - padding) * progress, height.toFloat())
        progressPath.lineTo(0f, height.toFloat())
        progressPath.close()
    }

    fun setProgressAnimated(progress: Float, animated: Boolean) {
        if (this.progress == progress) return

        if (animated) {
            if (animator.isRunning) {
                animator.cancel()
            }
            animator.setFloatValues(this.progress, progress)
            // Duration grows with the distance: from 0.5 to 1.0 it is 200 + 0.5 * 400 = 400 ms.
            animator.duration = (200 + (abs(this.progress - progress) * 400)).toLong()
            animator.start()
        } else {
            this.progress = progress
            rebuildPath()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bounds?.apply {
            canvas?.drawRect(this, bgPaint)
        }
        canvas?.drawPath(progressPath, progressPaint)
    }

}
