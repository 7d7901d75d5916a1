/*
 * An ImageSpan that vertically centres its drawable on the text: getSize reshapes the line metrics
 * around the drawable's height, and draw shifts the canvas so the drawable lands midway between
 * the font's ascent and descent.
 */
package com.zalranor.detective.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 重写ImageSpan,能对齐TextView的文字而居中
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // By default the drawable's bottom meets the line bottom; baseline mode then lifts it by
        // the font descent.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // Midpoint of ascent and descent around baseline y, minus half the drawable; e.g.
            // y=100, ascent=-40, descent=10 gives 85, so a 30-tall drawable starts at 70.
            transY = ((fm.descent + y) + (y + fm.ascent)) / 2 - b.getBounds().bottom / 2;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // E.g. a 40-tall drawable with a 20-tall font gives ascent -25 and descent 15: the
            // line spans exactly the drawable, raised by a quarter of the font height.
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.descent = drHeight / 2 - fontHeight / 4;
            fm.bottom = fm.descent;
            fm.top = fm.ascent;
        }

        // The advance width is the bounds' right edge.
        return rect.right;
    }
}
