/*
 * Renders a string as white, left-aligned, shadowed text on a transparent bitmap of the given
 * size, shrinking the font until the text fits the width.
 */
package com.zalranor.detective.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import com.zalranor.detective.R
import com.zalranor.detective.application.App

class TextBitmapFactory {
    companion object {
        fun createTextBitmap(width: Int, height: Int, content: String): Bitmap {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val rect = Rect(0, 0, width, height)
            val rectText = Rect()
            val paint = TextPaint()
            paint.textSize = height * 0.7f
            paint.textAlign = Paint.Align.LEFT
            paint.style = Paint.Style.FILL
            paint.isAntiAlias = true
            paint.color = Color.WHITE
            //阴影参数
            val shadowRadius = height / 10.0f
            // Shadow radius and offset scale with height: for a 40-pixel bitmap the radius is 4
            // and the shadow sits 1 pixel right and down.
            paint.setShadowLayer(shadowRadius, height / 40.0f, height / 40.0f, App.getAppContext().resources.getColor(R.color.thirty_black))
            var currentTextSize = 0.7f
            // Font size starts at 0.7 of the height and drops by 0.1 of the height each time the
            // measured text is wider than the bitmap, stopping near 0.1 even if it still does not
            // fit.
            while (currentTextSize > 0.1f) {
                paint.getTextBounds(content, 0, content.length, rectText)
                if (rectText.width() > rect.width()) {
                    currentTextSize -= 0.1f
                    paint.textSize = height * currentTextSize
                } else {
                    break
                }
            }
            val fontMetrics = paint.fontMetricsInt
            // Centers the glyph box vertically, halving top and bottom with integer division: with
            // height 40, top -30 and bottom 8, the baseline is 20 + 15 - 4 = 31.
            val baseline = rect.centerY() - (fontMetrics.top / 2) - (fontMetrics.bottom / 2)
            canvas.drawText(content, 0.0f, baseline * 1.0f, paint)
            return bitmap
        }

    }
}
