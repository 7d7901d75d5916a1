/*
 * A `FrameLayout` that paints a full-size mask with a transparent hole cut in it. The mask goes
 * into an offscreen bitmap whose size follows the view. On each draw the bitmap is cleared, filled
 * with the mask colour, and then an oval, rounded rectangle or circle is erased from it. The
 * hole's shape and rectangle come from the three setters, each of which schedules a redraw. The
 * bitmap is drawn in `onDraw`, which the framework calls before it draws the children, so the
 * children paint over the mask.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zalranor.detective.R;

public class FrameLayoutWithHole extends FrameLayout {

    private Paint holePaint;

    private Context context;

    private Bitmap holeBitmap;

    private Canvas holeCanvas;

    private int maskColor;

    /**
     * 0 is an oval, 1 a rounded rectangle; 2 and any other value draw a circle. The default is 2,
     * a circle.
     */
    private int holeShape = 2;

    private float cornerRadius;

    private RectF holeRect = new RectF();

    public FrameLayoutWithHole(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0, 0);
    }

    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FrameLayoutWithHole, defStyleAttr, defStyleRes);
        // A `-1` result means no colour was given; `initDefaults` replaces it.
        maskColor = a.getColor(R.styleable.FrameLayoutWithHole_flhMaskColor, -1);
        initDefaults(null, 0);
        a.recycle();
    }

    /**
     * Builds the view in code. A zero radius becomes 150, and a colour of `-1` becomes the default
     * mask colour.
     */
    public FrameLayoutWithHole(Context context, int maskColor, int cornerRadius) {
        this(context);
        this.maskColor = maskColor;
        this.cornerRadius = cornerRadius;
        initDefaults(null, 0);
    }

    public int getHoleRadius() {
        // Truncates toward zero: 12.9 becomes 12.
        return Float.valueOf(cornerRadius).intValue();
    }

    private void initDefaults(AttributeSet attrs, int defStyleAttr) {
        // `onDraw` must run for the mask to appear.
        setWillNotDraw(false);
        cornerRadius = cornerRadius == 0 ? 150f : cornerRadius;
        maskColor = maskColor == -1 ? Color.parseColor("#B3000000") : maskColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no area there is no bitmap, and `onDraw` then skips the mask.
        if (w <= 0 || h <= 0) {
            holeBitmap = null;
            holeCanvas = null;
            return;
        }
        // The bitmap is rebuilt at each size change so that it always covers the whole view.
        holeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        holeCanvas = new Canvas(holeBitmap);
        holePaint = new Paint();
        holePaint.setColor(Color.WHITE);
        // `DST_OUT` clears the destination wherever the paint draws; a white, antialiased fill
        // therefore punches a fully transparent hole with smooth edges.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        holePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 设置圆角矩形孔
     *
     * @param rect
     */
    public void setRoundRectHole(RectF rect, int roundRadius) {
        holeShape = 1;
        // The caller's rectangle is kept by reference, so later changes to it show at the next
        // redraw.
        holeRect = rect;
        cornerRadius = roundRadius;
        invalidate();
    }

    /**
     * 设置椭圆形孔
     *
     * @param rect
     */
    public void setOvalHole(RectF rect) {
        holeShape = 0;
        holeRect = rect;
        invalidate();
    }

    /**
     * 设置圆形孔
     *
     * @param rect
     */
    public void setCircleHole(RectF rect) {
        holeShape = 2;
        holeRect = rect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (holeCanvas != null && holeBitmap != null) {
            // Clears last frame's hole before repainting the mask.
            holeBitmap.eraseColor(Color.TRANSPARENT);
            holeCanvas.drawColor(maskColor);
            switch (holeShape) {
                case 0:
                    holeCanvas.drawOval(holeRect, holePaint);
                    break;
                case 1:
                    holeCanvas.drawRoundRect(holeRect, cornerRadius, cornerRadius, holePaint);
                    break;
                default:
                    // A circle centred in the rectangle with half its shorter side as radius: a
                    // 100 by 60 rectangle gives a radius of 30.
                    holeCanvas.drawCircle((holeRect.left + holeRect.right) / 2f, (holeRect.top + holeRect.bottom) / 2f, Math.min(holeRect.width(), holeRect.height()) / 2f, holePaint);
                    break;
            }
            canvas.drawBitmap(holeBitmap, 0, 0, null);
        }


    }


}
