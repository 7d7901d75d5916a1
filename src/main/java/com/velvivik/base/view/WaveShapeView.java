/*
 * Fills a heart, circle or square with a two-coloured water wave. Once the view has a size,
 * buildWaveShader paints two phase-shifted sine waves into a bitmap at fixed baseline values and
 * wraps it in a horizontally repeating shader. onDraw maps the public ratios onto that baseline
 * through the shader's matrix, so amplitude, wavelength, level and shift changes only transform
 * the shader, while colour changes rebuild the bitmap.
 */
package com.velvivik.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.basemodule.R;

public class WaveShapeView extends View {
    /**
     * Wave height as a fraction of view height; 0.05 matches the bitmap, so onDraw scales
     * vertically by amplitudeRatio / 0.05.
     */
    private float amplitudeRatio = 0.05f;
    private float waveLengthRatio = 1.0f;
    /**
     * Fraction of the height under water, measured from the bottom; 0.5 matches the bitmap and
     * larger values raise the surface.
     */
    private float waterLevelRatio = 0.5f;
    /**
     * Horizontal offset as a fraction of view width; since the shader repeats, 0 and 1 look the
     * same at wavelength ratio 1.
     */
    private float waveShiftRatio = 0f;

    // 水波颜色
    private int behindWaveColor = Color.TRANSPARENT;
    public static final int DEFAULT_WAVE_COLOR = Color.parseColor("#EF3966");
    private int frontWaveColor = DEFAULT_WAVE_COLOR;
    //图形
    private ShapeType shapeType = DEFAULT_SHAPE;
    public static final ShapeType DEFAULT_SHAPE = ShapeType.HEART;
    private BitmapShader waveShader;
    private double angularStep = 0; // 每像素对应的弧度
    private float amplitudePx; // 振幅
    private float waterLevelPx;
    private float viewWidthPx; // 宽度
    private boolean showWave;
    private Paint waveFillPaint;
    private Paint behindPaint;
    private Paint borderPaint;//边框
    /**
     * The heart placement and the behind gradient read this size rather than getWidth/getHeight.
     */
    private Point viewSize = new Point(0, 0);
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
    private Matrix shaderMatrix;
    public enum ShapeType {
        CIRCLE, SQUARE, HEART
    }

    public WaveShapeView(Context context) {
        this(context, null);
    }


    public WaveShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public WaveShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void initPaints() {
        shaderMatrix = new Matrix();
        waveFillPaint = new Paint();
        waveFillPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * initPaints runs before the null check so the paints exist even without XML; in that case the
     * border keeps Paint defaults and the fields keep their initializers.
     */
    private void applyAttributes(AttributeSet attrs) {
        initPaints();
        if (attrs == null) {
            return;
        }
        final TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.WaveShapeView, 0, 0);
        amplitudeRatio = attributes.getFloat(R.styleable.WaveShapeView_amplitudeRatio, 0.05f);
        waterLevelRatio = attributes.getFloat(R.styleable.WaveShapeView_waveWaterLevel, 0.5f);
        waveLengthRatio = attributes.getFloat(R.styleable.WaveShapeView_waveLengthRatio, 1.0f);
        waveShiftRatio = attributes.getFloat(R.styleable.WaveShapeView_waveShiftRatio, 0.0f);
        frontWaveColor = attributes.getColor(R.styleable.WaveShapeView_frontWaveColor, DEFAULT_WAVE_COLOR);
        behindWaveColor = attributes.getColor(R.styleable.WaveShapeView_behindWaveColor, Color.TRANSPARENT);
        // Shape codes: 0 is circle, 1 is square, and any other value, including the default 3,
        // becomes heart.
        int shapeType = attributes.getInt(R.styleable.WaveShapeView_waveViewShape, 3);

        switch (shapeType) {
            case 0:
                this.shapeType = ShapeType.CIRCLE;
                break;
            case 1:
                this.shapeType = ShapeType.SQUARE;
                break;
            case 3:
            default:
                this.shapeType = ShapeType.HEART;
        }
        showWave = attributes.getBoolean(R.styleable.WaveShapeView_showWave, true);
        attributes.recycle();
        viewSize = new Point(getWidth(), getHeight());
        borderPaint.setColor(frontWaveColor);
        borderPaint.setStrokeWidth(DisplayUtils.dp2px(Utils.getApp().getApplicationContext(), 1));
    }


    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }


    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public float getWaveLengthRatio() {
        return waveLengthRatio;
    }

    public void setWaveLengthRatio(float waveLengthRatio) {
        this.waveLengthRatio = waveLengthRatio;
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
    }

    public void setBorder(int borderWidth, int borderColor) {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    /**
     * The gradient runs horizontally along the vertical centre from x = 0 to viewSize.x, so it
     * spans the size recorded at the last size change.
     */
    public void setBehindGradient(int startColor, int endColor) {
        if (behindPaint == null) {
            behindPaint = new Paint();
            behindPaint.setAntiAlias(true);
            behindPaint.setStyle(Paint.Style.FILL);
        }
        behindPaint.setColor(startColor);
        behindPaint.setShader(new LinearGradient(0, viewSize.y / 2, viewSize.x, viewSize.y / 2, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP));
    }

    /**
     * Colours are baked into the bitmap, so they need a rebuild; before the first layout they are
     * only stored and onSizeChanged builds with them.
     */
    public void setWaveColors(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        if (getWidth() > 0 && getHeight() > 0) {
            waveShader = null;
            buildWaveShader();
            invalidate();
        }
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewSize = new Point(getWidth(), getHeight());
        // A zero dimension would make Bitmap.createBitmap throw, so the shader waits for a real
        // size.
        if (w > 0 && h > 0) {
            buildWaveShader();
        }
    }

    private void buildWaveShader() {
        // One sine period spans the view width: for width 400 the step is 2π/400, so x = 100 is a
        // quarter period in.
        angularStep = 2 * Math.PI / getWidth();
        // Baseline is fixed at 5% amplitude around half height; height 200 gives a 10 px swing
        // about y = 100.
        amplitudePx = getHeight() * 0.05f;
        waterLevelPx = getHeight() * 0.5f;
        viewWidthPx = getWidth();
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint wavePaint = new Paint();
        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);
        final int endX = getWidth() + 1;
        final int endY = getHeight() + 1;
        float[] waveY = new float[endX];
        // 先用后面的颜色画出底层的波
        wavePaint.setColor(behindWaveColor);
        for (int beginX = 0; beginX < endX; beginX++) {
            double wx = beginX * angularStep;
            float beginY = (float) (waterLevelPx + amplitudePx * Math.sin(wx));
            canvas.drawLine(beginX, beginY, beginX, endY, wavePaint);
            waveY[beginX] = beginY;
        }
        // 前面的波错开四分之一宽度
        wavePaint.setColor(frontWaveColor);
        final int wave2Shift = (int) (viewWidthPx / 4);
        for (int beginX = 0; beginX < endX; beginX++) {
            // The front wave reuses the behind wave's heights read a quarter width ahead, wrapping
            // by endX: for width 400 the shift is 100, so column 350 reads waveY[49]. Drawn
            // second, it covers the behind wave except where the behind crest is higher.
            canvas.drawLine(beginX, waveY[(beginX + wave2Shift) % endX], beginX, endY, wavePaint);
        }
        // 生成的位图作为横向平铺的着色器
        waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        waveFillPaint.setShader(waveShader);
    }

    //绘制view的时候要分多种类型处理。
    //1：不显示水波：去除原有的shader。
    //2：SQUARE：正方形：绘制缩放平移后的水波。
    //3：CIRCLE：圆形：绘制缩放平移后的水波。
    //4：HEART：心形：绘制缩放平移后的水波。
    @Override
    protected void onDraw(Canvas canvas) {
        // Every shape is drawn inside this block, so without a shader nothing appears, not even
        // the border.
        if (showWave && waveShader != null) {
            // modify paint shader according to
            // showWave state
            if (waveFillPaint.getShader() == null) {
                waveFillPaint.setShader(waveShader);
            }
            //1. 缩放
            //2. 平移波的偏移
            //3. 平移到当前水位高度
            shaderMatrix.setScale(waveLengthRatio / 1.0f, amplitudeRatio
                            / 0.05f, 0, waterLevelPx);
            // Scaling about (0, waterLevelPx) keeps the baseline surface fixed; the translation
            // then moves it. With height 200 and waterLevelRatio 0.7 the surface shifts by (0.5 -
            // 0.7) * 200 = -40, from y = 100 to 60, leaving the lower 70% under water.
            shaderMatrix.postTranslate(
                    waveShiftRatio * getWidth(),
                    (0.5f - waterLevelRatio) * getHeight());
            waveShader.setLocalMatrix(shaderMatrix);
            float strokeWidth = borderPaint.getStrokeWidth();
            switch (shapeType) {
                case HEART:
                    // The heart uses a centred square of the smaller side: a 300x200 view gives
                    // size 200 with dx = 50 and dy = 0.
                    final int size = Math.min(viewSize.x, viewSize.y);
                    int dx = (viewSize.x - size) / 2;
                    int dy = (viewSize.y - size) / 2;
                    if (behindPaint != null)
                        canvas.drawPath(buildHeartPath(dx, dy, size), behindPaint);
                    //绘制颜色，比边框稍微小一些。
                    canvas.drawPath(buildHeartPath(dx, dy, size - (int) strokeWidth / 2), waveFillPaint);
                    //设置图形边框颜色
                    canvas.drawPath(buildHeartPath(dx, dy, size), borderPaint);
                    break;
                case CIRCLE:
                    // The border radius keeps the whole stroke inside the smaller side, less 1 px. The
                    // fill radius is a full stroke smaller, so it stays inside the border's inner
                    // edge.
                    final int side = Math.min(getWidth(), getHeight());
                    if (strokeWidth > 0) {
                        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                                (side - strokeWidth) / 2f - 1f, borderPaint);
                    }
                    // For side 200 and stroke 4, the border radius is 97 and the fill radius 96.
                    float radius = side / 2f - strokeWidth;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius,
                            waveFillPaint);
                    break;
                case SQUARE:
                    // modify size of draw area
                    // to avoid border be overridden
                    if (strokeWidth > 0) {
                        // With stroke 4 on a 200x200 view, the border rectangle spans 2 to 197.5
                        // on each axis.
                        canvas.drawRect(
                                strokeWidth / 2f,
                                strokeWidth / 2f,
                                getWidth() - strokeWidth / 2f - 0.5f,
                                getHeight() - strokeWidth / 2f - 0.5f,
                                borderPaint
                        );
                    }
                    canvas.drawRect(
                            strokeWidth,
                            strokeWidth,
                            getWidth() - strokeWidth,
                            getHeight() - strokeWidth,
                            waveFillPaint
                    );
                    break;
            }
        } else {
            // Hiding the wave, or drawing before the shader exists, only clears the shader, and
            // the view then draws nothing.
            waveFillPaint.setShader(null);
        }
    }

    /**
     * 构造心形Path
     */
    private Path buildHeartPath(int x, int y, int size) {
        // Integer arithmetic on size builds four cubic curves from the top notch and back; for
        // size 280 at offset 0 the notch is (140,56), the sides bulge to x = 10 and 270 at y =
        // 112, and the tip is (140,252).
        Path path = new Path();
        path.moveTo(size / 2 + x, size / 5 + y);
        path.cubicTo(5 * size / 14 + x, y, x, size / 15 + y, size / 28 + x, 2 * size / 5 + y);
        path.cubicTo(size / 14 + x, 2 * size / 3 + y, 3 * size / 7 + x, 5 * size / 6 + y, size / 2 + x, 9 * size / 10 + y);
        path.cubicTo(4 * size / 7 + x, 5 * size / 6 + y, 13 * size / 14 + x, 2 * size / 3 + y, 27 * size / 28 + x, 2 * size / 5 + y);
        path.cubicTo(size + x, size / 15 + y, 9 * size / 14 + x, y, size / 2 + x, size / 5 + y);
        path.close();
        return path;
    }
}
