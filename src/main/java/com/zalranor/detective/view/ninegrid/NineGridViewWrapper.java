/*
 * An ImageView used as one grid cell. When moreNum is above zero it draws a translucent mask and a
 * centered "+N" count over its image, and it then draws a foreground drawable such as the video
 * overlay. It manages that foreground itself: the bounds follow the view size, drawable state and
 * hotspot are forwarded, and verifyDrawable accepts it so its animations can invalidate this view.
 * Touches darken the image while it is pressed, and detaching from the window clears the image.
 */
package com.zalranor.detective.view.ninegrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class NineGridViewWrapper extends ImageView {
    private int moreNum = 0;
    private int maskColor = 0x88000000;
    /**
     * Given in sp and converted to pixels in the constructor; setTextSize later takes pixels
     * directly.
     */
    private float textSize = 35;
    private int textColor = 0xffffffff;

    private String moreText = "";

    private TextPaint textPaint;
    private Drawable foreground;

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets alpha be applied to each draw call instead of through an offscreen
        // layer.
        return false;
    }

    public NineGridViewWrapper(Context context) {
        this(context, null);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getContext().getResources().getDisplayMetrics());
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (moreNum > 0) {
            canvas.drawColor(maskColor);

            // Baseline that centers the text vertically. Ascent is negative, so subtracting the
            // mean of ascent and descent moves the baseline down. With height 300, ascent -80 and
            // descent 20, the baseline is 150 + 30 = 180.
            float y = getHeight() / 2 - (textPaint.ascent() + textPaint.descent()) / 2;

            canvas.drawText(moreText, getWidth() / 2, y, textPaint);
        }
        // Drawn last, so the overlay sits above both the image and the count.
        if (foreground != null) {
            foreground.draw(canvas);
        }
    }
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foreground != null) {
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foreground != null) {
            foreground.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this check, invalidate requests coming through the foreground's callback would
        // be ignored.
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public void setForeground(Drawable foreground) {
        if (this.foreground != foreground) {
            // Detaches the old drawable's callback and scheduled frames so it stops invalidating
            // this view.
            if (this.foreground != null) {
                this.foreground.setCallback(null);
                unscheduleDrawable(this.foreground);
            }

            this.foreground = foreground;
            // Drawing stays on with or without a foreground, since the image itself is drawn too.
            setWillNotDraw(false);
            if (foreground != null) {
                // Bounds use the current size, which is 0 by 0 before layout; onSizeChanged
                // corrects them later.
                foreground.setBounds(0, 0, getWidth(), getHeight());
                foreground.setCallback(this);
                if (foreground.isStateful()) {
                    foreground.setState(getDrawableState());
                }
            }
            invalidate();
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // The multiply filter darkens the image while it is pressed. UP and CANCEL
                    // both clear it, so dragging out of the view does not leave the image dark.
                    drawable.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                drawable = getDrawable();
                if (drawable != null) {
                    drawable.clearColorFilter();
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
        }
        // Returns the superclass result, so normal press and click handling still takes place.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A reattached cell shows no image until one is set again; NineGridView asks its loader
        // for an image on every layout.
        setImageDrawable(null);
    }

    public int getMoreNum() {
        return moreNum;
    }

    /**
     * Zero hides the mask and count. The text is rebuilt on every call, so 3 gives "+3".
     */
    public void setMoreNum(int moreNum) {
        this.moreNum = moreNum;
        moreText = "+" + moreNum;
        invalidate();
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

}
