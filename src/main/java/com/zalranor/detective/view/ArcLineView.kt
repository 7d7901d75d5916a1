/*
 * Draws a panel whose top edge is a stroked outline with two rounded corners and whose body is
 * filled with a solid color. onDraw first strokes the top-left quarter arc, the straight top line
 * and the top-right quarter arc. It then fills the same corners as wedges inset by the stroke
 * width, and fills rectangles so the body covers the rest of the view. All sizes and colors come
 * from XML attributes read once at construction.
 */
package com.zalranor.detective.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zalranor.detective.R

class ArcLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var strokeColor: Int = Color.WHITE
    private var fillColor: Int = Color.WHITE
    private var arcRadius: Int = 0
    private var strokeWidth: Int = 0

    init {
        attrs?.apply {
            readAttributes(this)
        }
    }

    private fun readAttributes(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ArcLineView)
        // Missing attributes fall back to white for both colors, a 0 px radius and a 1 px line
        // width.
        strokeColor = ta.getColor(R.styleable.ArcLineView_lineColor, Color.WHITE)
        fillColor = ta.getColor(R.styleable.ArcLineView_solidColor, Color.WHITE)
        arcRadius = ta.getDimensionPixelSize(R.styleable.ArcLineView_arcRadius, 0)
        strokeWidth = ta.getDimensionPixelSize(R.styleable.ArcLineView_lineWidth, 1)
        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.apply {
            val p = Paint()
            p.style = Paint.Style.STROKE
            p.color = strokeColor
            p.strokeWidth = strokeWidth.toFloat()
            p.isAntiAlias = true

            // Each corner arc lives in a square of side 2 * arcRadius at a top corner; with
            // arcRadius 20 and width 100 these are (0,0,40,40) and (60,0,100,40).
            val arcRect1 = RectF(0f, 0f, (arcRadius * 2).toFloat(), (arcRadius * 2).toFloat())
            val arcRect2 = RectF((this@ArcLineView.width - 2 * arcRadius).toFloat(), 0f, this@ArcLineView.width.toFloat(), (arcRadius * 2).toFloat())

            drawArc(arcRect1, 180f, 90f, false, p)
            drawLine(arcRadius.toFloat(), 0f, (this@ArcLineView.width - arcRadius).toFloat(), 0f, p)
            drawArc(arcRect2, 270f, 90f, false, p)

            p.color = fillColor
            p.style = Paint.Style.FILL_AND_STROKE

            // Shrinking both squares by strokeWidth keeps the filled wedges inside the stroked
            // outline; with strokeWidth 2 the first square becomes (2,2,38,38).
            arcRect1.left += strokeWidth.toFloat()
            arcRect1.top += strokeWidth.toFloat()
            arcRect1.bottom -= strokeWidth.toFloat()
            arcRect1.right -= strokeWidth.toFloat()
            arcRect2.right -= strokeWidth.toFloat()
            arcRect2.top += strokeWidth.toFloat()
            arcRect2.bottom -= strokeWidth.toFloat()
            arcRect2.left += strokeWidth.toFloat()
            drawArc(arcRect1, 180f, 90f, true, p)
            drawArc(arcRect2, 270f, 90f, true, p)

            // When the view is taller than the radius, the fill is a strip between the arcs down
            // to arcRadius plus a full-width block from arcRadius to the bottom; otherwise only
            // the strip is drawn, ending at the view's height.
            if (this@ArcLineView.height > arcRadius) {
                drawRect(
                        arcRadius.toFloat(),
                        strokeWidth.toFloat(),
                        (this@ArcLineView.width - arcRadius).toFloat(),
                        (arcRadius).toFloat(),
                        p
                )
                drawRect(
                        0f,
                        (arcRadius).toFloat(),
                        (this@ArcLineView.width).toFloat(),
                        (this@ArcLineView.height).toFloat(),
                        p
                )
            } else {
                drawRect(
                        arcRadius.toFloat(),
                        strokeWidth.toFloat(),
                        (this@ArcLineView.width - arcRadius).toFloat(),
                        this@ArcLineView.height.toFloat(),
                        p
                )
            }
        }
    }
}
