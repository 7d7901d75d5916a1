/*
 * Turns a chat bubble's raw mask names and color strings into values ready for drawing. The four
 * corner fields and three color fields are filled only by initParams, so the getters return null
 * until it has run. Mask names become full image paths by adding a fixed base in front, and colors
 * are reordered from alpha-last to alpha-first hex.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 聊天气泡
 */

public class SignalBubbleBean {
    /**
     * Base put in front of each non-empty mask name to build a corner image address.
     */
    private static final String BUBBLE_PREFIX = "https://static.example/product/bubble/";
    /**
     * Raw corner image names in the order top-left, top-right, bottom-right, bottom-left; entries
     * past the fourth are ignored.
     */
    private List<String> mask;
    /**
     * Raw colors as #RRGGBBAA strings: message background, stroke, then text color; entries past
     * the third are ignored.
     */
    private List<String> color;

    //vaules after initParams
    @Nullable private String topLeft;
    @Nullable private String topRight;
    @Nullable private String bottomRight;
    @Nullable private String bottomLeft;
    @Nullable private String msgBgColor;
    @Nullable private String msgStrokeColor;
    @Nullable private String msgColor;
    /**
     * Set true at the end of initParams; it is public and this class never resets it.
     */
    public boolean initedParams;

    public List<String> getMask() {
        return mask;
    }

    public void setMask(List<String> mask) {
        this.mask = mask;
    }

    public List<String> getColor() {
        return color;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    /**
     * A null or empty mask or color list leaves the matching fields untouched, so values from an
     * earlier call survive.
     */
    public void initParams() {
        if (mask != null && mask.size() > 0) {
            int size = mask.size();
            if (size > 4) size = 4;
            for (int index = 0; index < size; index++) {
                switch (index) {
                    case 0:
                        // A null or empty name stores null rather than the bare prefix.
                        if (TextUtils.isEmpty(mask.get(index)))
                            topLeft = null;
                        else
                            topLeft = BUBBLE_PREFIX + mask.get(index);
                        break;
                    case 1:
                        if (TextUtils.isEmpty(mask.get(index)))
                            topRight = null;
                        else
                            topRight = BUBBLE_PREFIX + mask.get(index);
                        break;
                    case 2:
                        if (TextUtils.isEmpty(mask.get(index)))
                            bottomRight = null;
                        else
                            bottomRight = BUBBLE_PREFIX + mask.get(index);
                        break;
                    case 3:
                        if (TextUtils.isEmpty(mask.get(index)))
                            bottomLeft = null;
                        else
                            bottomLeft = BUBBLE_PREFIX + mask.get(index);
                    default:
                        break;
                }
            }
        }

        if (color != null && color.size() > 0) {
            int size = color.size();
            // With color {"#FF000080"} only the background is set; stroke and text color keep
            // their earlier values.
            if (size > 3) size = 3;
            for (int index = 0; index < size; index++) {
                switch (index) {
                    case 0:
                        msgBgColor = generateColor(color.get(index));
                        break;
                    case 1:
                        msgStrokeColor = generateColor(color.get(index));
                        break;
                    case 2:
                        msgColor = generateColor(color.get(index));
                    default:
                        break;
                }
            }
        }
        initedParams = true;

    }

    /**
     * #RRGGBBAA -> #AARRGGBB
     */
    @Nullable
    private String generateColor(@Nullable String orginColor) {
        // Anything that is not exactly nine characters starting with #, such as a six-digit
        // #RRGGBB, yields null.
        if (TextUtils.isEmpty(orginColor) || !orginColor.startsWith("#") || orginColor.length() != 9)
            return null;

        // Example: #11223344 keeps the #, moves 44 to the front and appends 112233, giving
        // #44112233.
        String newColor = new StringBuilder(orginColor.substring(0, 1))
                .append(orginColor.substring(7, 9))
                .append(orginColor.substring(1, 7))
                .toString();
        return newColor;
    }


    @Nullable
    public String getTopLeft() {
        return topLeft;
    }

    @Nullable
    public String getTopRight() {
        return topRight;
    }

    @Nullable
    public String getBottomRight() {
        return bottomRight;
    }

    @Nullable
    public String getBottomLeft() {
        return bottomLeft;
    }

    @Nullable
    public String getBackgroundColor() {
        return msgBgColor;
    }

    @Nullable
    public String getStrokeColor() {
        return msgStrokeColor;
    }

    @Nullable
    public String getMsgColor() {
        return msgColor;
    }

}
