/*
 * ImageView that clips its drawing to a rounded rectangle the size of the view. All four corners
 * share one radius, read in dp from rivCornerRadius (25 when absent) and converted to pixels once
 * in the constructor.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.R;

public class RoundedImageView extends androidx.appcompat.widget.AppCompatImageView {
    private Context context;
    /**
     * Eight values, an x and a y radius for each corner, the layout Path.addRoundRect expects;
     * setCornerRadius writes the same pixel value to all of them.
     */
    private float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, android.util.AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // getInt reads the attribute as a plain integer, which setCornerRadius treats as dp.
        setCornerRadius(typedArray.getInt(R.styleable.RoundedImageView_rivCornerRadius, 25));
        typedArray.recycle();
    }

    private void setCornerRadius(int radius) {
        cornerRadii[0] = cornerRadii[1] = cornerRadii[2] = cornerRadii[3] =
                cornerRadii[4] = cornerRadii[5] = cornerRadii[6] = cornerRadii[7] = (float) DisplayUtils.dp2px(context, radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current width and height on every draw, so the clip follows
        // any resize.
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        path.addRoundRect(new RectF(0, 0, w, h), cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);

        // Below API 19 the view is switched to a software layer before the image is drawn inside
        // the clip.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        }
        super.onDraw(canvas);
    }
}
