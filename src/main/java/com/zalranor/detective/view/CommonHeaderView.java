/*
 * Shows a round avatar image with an optional oval border, and a larger frame image layered over
 * it. Both are centered child ImageViews built in code. Construction reads the size, border color
 * and stroke width from XML attributes, then adds the avatar view and then the frame view, so the
 * frame is drawn on top. updateBorder repaints the avatar's background ring, and setAvatar loads
 * both images; each skips the work when its input matches what it last applied.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalranor.detective.R;
import com.zalranor.detective.utils.image.ImageLoader;

/**
 * 通用段位和头像控件
 */
public class CommonHeaderView extends FrameLayout {
    /**
     * 头像
     */
    private ImageView avatarView;

    /**
     * 外边框
     */
    private ImageView frameView;
    /**
     * 当前用户头像Url
     */
    private String avatarUrl = "";

    /**
     * 当前边框Url
     */
    private String frameUrl = "";

    /**
     * 外边框图片的尺寸
     */
    private int avatarSize = 0;
    /**
     * 头像占位图
     */
    private int placeholderRes = R.drawable.ic_default_oval_avatar;

    /**
     * 当前边框颜色
     */
    private int borderColor = 0;
    /**
     * 当前填充颜色
     */
    private int fillColor = 0;

    /**
     * Border stroke width in pixels. It is also the avatar's padding on every side, so the image
     * sits inside the ring.
     */
    private int strokeWidth;

    /**
     * With no attributes, initAttributes uses its default size and stroke width.
     */
    public CommonHeaderView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CommonHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CommonHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attributeSet) {
        // The avatar size falls back to 100 px and the stroke width to 0.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.Common_Header);
        int defaultBorderColor = a.getColor(R.styleable.Common_Header_chvBorderColor, 0);
        int outSize = a.getDimensionPixelOffset(R.styleable.Common_Header_chvOutSize, 100);
        strokeWidth = a.getDimensionPixelOffset(R.styleable.Common_Header_chvBorderWidth, 0);
        a.recycle();
        avatarView = new ImageView(getContext());
        avatarView.setId(R.id.iv_avatar);
        // This runs after strokeWidth is read, so the ring uses it. A color of 0 changes nothing,
        // because both stored colors start at 0, so the avatar then gets no background.
        setBorderColor(defaultBorderColor);
        avatarView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each side is the avatar size plus the stroke on both sides; for example, outSize 100
        // with stroke 4 gives a 108 px square.
        LayoutParams layoutParams = new LayoutParams(outSize + strokeWidth + strokeWidth, outSize + strokeWidth + strokeWidth);
        layoutParams.gravity = Gravity.CENTER;
        addView(avatarView, layoutParams);
        // The frame is larger than the avatar by a factor of 100/72, using integer division:
        // outSize 72 gives 100, and outSize 100 gives 138.
        avatarSize = outSize * 100 / 72;
        frameView = new ImageView(getContext());
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams2 = new LayoutParams(avatarSize, avatarSize);
        layoutParams2.gravity = Gravity.CENTER;
        addView(frameView, layoutParams2);
    }


    /**
     * 设置默认头像
     *
     * @param defaultRes 占位图资源
     */
    public void setPlaceholder(@DrawableRes int defaultRes) {
        // This is read only when setAvatar next loads or clears the avatar; it does not change an
        // image already shown.
        this.placeholderRes = defaultRes;
    }


    public void setBorderColor(int color) {
        // This also resets the fill to 0, so a fill set earlier through updateBorder is dropped.
        updateBorder(color, 0);
    }

    /**
     * 更新颜色
     *
     * @param borderColor 边框颜色
     * @param fillColor   填充颜色
     */
    public void updateBorder(int borderColor, int fillColor) {
        // A new drawable is built only when either color differs from the stored one, so repeating
        // the same pair does nothing.
        if (this.borderColor != borderColor || this.fillColor != fillColor) {
            this.borderColor = borderColor;
            this.fillColor = fillColor;
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setStroke(strokeWidth, borderColor);
            // A fill of 0 leaves the oval unfilled, so only the stroke shows.
            if (fillColor != 0) {
                gd.setColor(fillColor);
            }
            avatarView.setBackground(gd);
        }
    }

    /**
     * 设置头像和边框
     *
     * @param avatarUrl 头像
     * @param frameUrl  边框
     */
    public void setAvatar(String avatarUrl, String frameUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            // A URL equal to the last one applied is not loaded again.
            if (!avatarUrl.equals(this.avatarUrl)) {
                this.avatarUrl = avatarUrl;
                ImageLoader.loadCircleUrlWithPlaceholder(avatarView, this.avatarUrl, placeholderRes);
            }
        } else {
            // Clearing the stored URL makes the next non-empty URL load, even if it equals the one
            // shown before.
            this.avatarUrl = "";
            avatarView.setImageResource(placeholderRes);
        }
        if (!TextUtils.isEmpty(frameUrl)) {
            if (!frameUrl.equals(this.frameUrl)) {
                this.frameUrl = frameUrl;
                ImageLoader.loadImage(frameView, (Object) this.frameUrl);
            }
        } else {
            this.frameUrl = "";
            // An empty frame URL resets the frame view to a fixed drawable and clears the stored
            // URL.
            frameView.setImageResource(R.drawable.bg_shape_transparent);
        }
    }

    // The names other screens call setAvatar by.
    public void setImages(String avatarUrl, String frameUrl) {
        setAvatar(avatarUrl, frameUrl);
    }

    public void loadAvatar(String avatarUrl, String frameUrl) {
        setAvatar(avatarUrl, frameUrl);
    }

    public void showAvatar(String avatarUrl, String frameUrl) {
        setAvatar(avatarUrl, frameUrl);
    }

    public ImageView getAvatar() {
        // Returns the inner avatar view, not this layout.
        return avatarView;
    }
}
