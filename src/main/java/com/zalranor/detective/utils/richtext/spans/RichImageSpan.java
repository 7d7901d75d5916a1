/*
 * ImageSpan that keeps the full list of image sources and its own index, so click and long-click
 * listeners receive the whole set plus the position tapped. getSize enlarges the line's font
 * metrics to fit the drawable, and draw centres the drawable on the text. The x recorded during
 * draw lets containsX hit-test a tap.
 */
package com.zalranor.detective.utils.richtext.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

import com.zalranor.detective.utils.richtext.callback.ImageClickListener;
import com.zalranor.detective.utils.richtext.callback.ImageLongClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RichImageSpan extends ImageSpan implements RichSpanListener {
    private final List<String> sources;
    private final int index;

    private final ImageClickListener clickListener;
    private final ImageLongClickListener longClickListener;

    /**
     * Kept across getSize calls and reused when a later call sees a drawable no taller than the
     * font.
     */
    private int savedDescent = 0;
    private int extraHeight = 0;
    /**
     * Left edge from the most recent draw; 0 until the first draw.
     */
    private float drawX;

    public RichImageSpan(Drawable d, RichImageSpan src, ImageClickListener clickListener, ImageLongClickListener longClickListener) {
        super(d, src.getSource());
        this.sources = src.sources;
        this.index = src.index;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public RichImageSpan(Drawable d, List<String> sources, int index, ImageClickListener clickListener, ImageLongClickListener longClickListener) {
        super(d, sources.get(index));
        this.sources = sources;
        this.index = index;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public void draw(
            Canvas canvas, CharSequence text,
            int start, int end, float x,
            int top, int y, int bottom, Paint paint
    ) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the image on the text. With baseline y=100, ascent -40, descent 10 and a
        // 60px-tall drawable, the text midpoint is 85, and the image is shifted to 55, spanning 55
        // to 115.
        int transY = ((y + fm.descent + y + fm.ascent) / 2
                - b.getBounds().bottom / 2);
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
        drawX = x;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect bounds = d.getBounds();
        if (fm != null) {
            //居中对齐
            if (bounds.bottom - (fm.descent - fm.ascent) >= 0) {
                savedDescent = fm.descent;
                extraHeight = bounds.bottom - (fm.descent - fm.ascent);
            }
            fm.descent = (extraHeight / 2) + savedDescent;
            fm.bottom = fm.descent;
            fm.ascent = -bounds.bottom + fm.descent;
            fm.top = fm.ascent;
        }

        // The drawable's right bound is used as the advance width.
        return bounds.right;
    }

    public boolean containsX(int x) {
        Drawable drawable = getDrawable();
        if (null != drawable) {
            Rect bounds = drawable.getBounds();
            // Compares against the drawable bounds shifted by the last drawn x.
            return x <= bounds.right + drawX && x >= bounds.left + drawX;
        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        if (null != clickListener) {
            clickListener.onImageClick(sources, index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public boolean onLongClick(View widget) {
        return null != longClickListener
                && longClickListener.onImageLongClick(sources, index);
    }

    public RichImageSpan copy() {
        return new RichImageSpan(null, this.sources, this.index, null, null);
    }

    @Override
    public String getSource() {
        return sources.get(index);
    }
}
