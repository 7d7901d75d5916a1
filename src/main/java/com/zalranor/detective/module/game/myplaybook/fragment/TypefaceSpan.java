/*
 * Draws and measures text in a given typeface, so the measured width matches the drawn glyphs, and
 * skews the text when the surrounding style is italic but the new typeface is not.
 */
package com.zalranor.detective.module.game.myplaybook.fragment;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint drawStatePaint) {
        applyTypeface(drawStatePaint);
    }

    @Override
    public void updateMeasureState(TextPaint drawStatePaint) {
        applyTypeface(drawStatePaint);
    }

    private void applyTypeface(Paint paint) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        // Style bits the old paint has that the new typeface lacks. Example: old ITALIC (2) with a
        // NORMAL (0) typeface gives 2, so the skew applies; bold is never simulated.
        int fakeStyle = oldStyle & ~this.typeface.getStyle();

        // fake italic when the new typeface lacks it
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }
}
