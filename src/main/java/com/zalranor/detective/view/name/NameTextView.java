/*
 * Draws a user nickname in one of three styles chosen by VIP level. At goldLevel (10) or above it
 * uses a moving gold gradient. From redLevel (5) up it uses red text, plus a moving red gradient
 * only in scenes 1, 3 and 4. Below that it uses the default color. dispatchDraw calls
 * advanceShimmer on every frame, which slides a short LinearGradient along the text by shifting
 * its local matrix and then invalidates, so the view keeps redrawing while shimmering is on. Each
 * shader is built once and cached, so the scene must be set before the first style is applied.
 */
package com.zalranor.detective.view.name;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;

/**
 * 用户可见昵称控件
 */
public class NameTextView extends AppCompatTextView {

    /**
     * The gradients are built with null positions, so these colors are spread evenly across
     * gradientLength, and the first and last entries form the edges of the band.
     */
    public static final int[] GOLD_COLORS = new int[]{-4031744, -2578655, -4096, -4096, -4096, -2578655, -4031744};
    public static final int[] LIGHT_GOLD_COLORS = new int[]{-17664, -256, -256, -256, -17664};
    public static final int[] RED_COLORS = new int[]{-1, -25187, -25187, -25187, -1};
    /**
     * Distance the gradient moves per drawn frame. ShimmerClickSpan also uses it, so both effects
     * move at the same speed.
     */
    public static final float SHIMMER_STEP_PX = DisplayUtils.dp2px(App.getAppContext(), 1.0F);
    private Shader goldShader = null;
    private Shader redShader = null;
    private Shader textShader;
    private Matrix shaderMatrix = new Matrix();
    private float shimmerOffset = 0.0f;
    /**
     * Placeholder width until startShimmer measures the real text.
     */
    private float textWidth = 300;
    private boolean shimmering = false;
    private int defaultTextColor;
    private int scene = 0;
    private float gradientLength;
    private int redLevel = 5;
    private int goldLevel = 10;
    private float centerOffset = 0.0f;

    public NameTextView(Context context) {
        this(context, null);
    }

    public NameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NameTextView);
            scene = ta.getInt(R.styleable.NameTextView_ntvScene, 0);
            ta.recycle();
        }
        // Records the color before any style change so applyDefaultStyle can restore it.
        defaultTextColor = getCurrentTextColor();
        // Width of one gradient band, and also how far before the text the band restarts.
        gradientLength = DisplayUtils.dp2px(context, 14.0F);
        setMaxLines(1);
    }

    /**
     * Records the color for the default style without repainting. The red and default styles call
     * super.setTextColor to actually apply a color, so a new color shows only after the next
     * setVipLevel that lands on the default style.
     */
    @Override
    public void setTextColor(int color) {
        defaultTextColor = color;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setUserName(String userName) {
        setText(userName);
        // Passes goldLevel itself, so every name set through this method takes the gold style.
        setVipLevel(goldLevel);
    }

    /**
     * 根据vip信息切换昵称字体样式
     */
    public void setVipLevel(int vipLevel) {
        // Gold is tested first. A level of 12 goes gold even though it also passes the red test, 7
        // goes red, and 3 gets the default style.
        if (vipLevel >= goldLevel) {
            applyGoldStyle();
        } else if (vipLevel >= redLevel) {
            applyRedStyle();
        } else {
            applyDefaultStyle();
        }
        invalidate();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        if (singleLine) {
            setMaxLines(1);
        }
        super.setSingleLine(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount;
        if (21 > Build.VERSION.SDK_INT) {
            saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), getPaint(), Canvas.ALL_SAVE_FLAG);
        } else {
            saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), getPaint());
        }
        // The shader is moved before super draws, so the text in this frame is painted with the
        // updated offset.
        advanceShimmer();
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void advanceShimmer() {
        if (!shimmering || textShader == null) {
            return;
        }
        // Example: text centered in a 300 px view, with textWidth 100 and gradientLength 28, gives
        // centerOffset 100. The band steps right each frame, and once past 200 it jumps back to
        // 72, just left of the text. The getWidth() test catches offsets past the view edge, for
        // example when centerOffset is 0 and the text is wider than the view.
        shimmerOffset += SHIMMER_STEP_PX;
        if (shimmerOffset > getWidth()) {
            shimmerOffset = -gradientLength;
        } else if (shimmerOffset > centerOffset + textWidth) {
            shimmerOffset = centerOffset - gradientLength;
        }
        shaderMatrix.reset();
        shaderMatrix.postTranslate(shimmerOffset, getLineHeight());
        textShader.setLocalMatrix(shaderMatrix);
        getPaint().setShader(textShader);
        // Each draw invalidates again, so the next frame keeps coming for as long as shimmering
        // stays true.
        invalidate();
    }

    private void startShimmer() {
        shimmering = true;
        CharSequence text = getText();
        // Measured with the current paint and text, so the text has to be set before a style is
        // applied; setUserName follows that order.
        textWidth = getPaint().measureText(text, 0, text.length());
        updateCenterOffset();
        advanceShimmer();
    }

    private void stopShimmer() {
        shimmering = false;
    }

    /**
     * 切换为金色样式
     */
    private void applyGoldStyle() {
        Paint paint = getPaint();
        // Sets the paint color directly, leaving defaultTextColor untouched.
        paint.setColor(0xffffff00);
        paint.setShadowLayer(0, 0, 0, 0);
        textShader = getGoldShader();
        startShimmer();
    }

    /**
     * 切换为红色样式
     */
    private void applyRedStyle() {
        super.setTextColor(0xfff35524);
        getPaint().setShader(null);
        getPaint().setShadowLayer(0, 0, 0, 0);
        textShader = getRedShader();
        // Scenes other than 1, 3 and 4 have no red shader, so the text stays plain red and does
        // not move.
        if (textShader != null)
            startShimmer();
        else
            stopShimmer();
    }

    /**
     * 恢复默认样式
     */
    private void applyDefaultStyle() {
        super.setTextColor(defaultTextColor);
        getPaint().setShader(null);
        getPaint().setShadowLayer(0, 0, 0, 0);
        stopShimmer();
    }

    /**
     * 获取金色Shader
     */
    private Shader getGoldShader() {
        // Cached per view, so a later setScene does not change a palette that has already been
        // built. Scenes 1, 3 and 4 use the lighter palette; scene 2 and any other scene use
        // GOLD_COLORS.
        if (goldShader == null) {
            int[] goldColors = GOLD_COLORS;
            switch (scene) {
                case 1:
                case 3:
                case 4: {
                    goldColors = LIGHT_GOLD_COLORS;
                    break;
                }
                case 2: {
                    goldColors = GOLD_COLORS;
                    break;
                }
                default:
                    break;
            }
            goldShader = new LinearGradient(0, 0, gradientLength, 0.2f * gradientLength, goldColors, null, Shader.TileMode.CLAMP);
        }
        return goldShader;
    }

    public Shader getRedShader() {
        if (redShader == null) {
            switch (scene) {
                case 1:
                case 3:
                case 4: {
                    redShader = new LinearGradient(0, 0, gradientLength, 0.2f * gradientLength, RED_COLORS, null, Shader.TileMode.CLAMP);
                    break;
                }
                default:
                    break;
            }
        }
        return redShader;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centering depends on the view width, so the offset is recomputed whenever the size
        // changes.
        updateCenterOffset();
    }

    private void updateCenterOffset() {
        int gravity = getGravity();
        // LEFT and RIGHT both contain the CENTER_HORIZONTAL bit, so isCenter is also true for
        // them. That is why left and right are ruled out explicitly below.
        boolean isCenter = (gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL;
        boolean isLeft = (gravity & Gravity.START) == Gravity.START;
        boolean isRight = (gravity & Gravity.END) == Gravity.END;
        isLeft = isLeft || ((gravity & Gravity.LEFT) == Gravity.LEFT);
        isRight = isRight || ((gravity & Gravity.RIGHT) == Gravity.RIGHT);
        // Only pure horizontal centering shifts the start. Width 300 and textWidth 100 give 100,
        // while text at least as wide as the view gives 0.
        if (isCenter && !isLeft && !isRight && textWidth < getWidth()) {
            centerOffset = (getWidth() - textWidth) / 2;
        } else {
            centerOffset = 0.0f;
        }
    }
}
