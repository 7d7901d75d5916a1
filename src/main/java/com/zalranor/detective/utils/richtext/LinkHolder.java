/*
 * Holds the text, colour and selected state of one link, starting with a default colour and
 * unselected.
 */
package com.zalranor.detective.utils.richtext;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * @ 链接
 */
public class LinkHolder{
    /**
     * Every new holder starts with this colour until setColor replaces it.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#CCCCCC");
    @ColorInt
    private int color;
    private boolean selected;
    private String text;

    public LinkHolder(String text) {
        this.text = text;
        this.color = DEFAULT_COLOR;
        this.selected = false;
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    /**
     * The link's address: the holder is made with the url of its span.
     */
    public String getUrl() {
        // Returns the same string as getText.
        return text;
    }

    /**
     * The span underlines a selected link.
     */
    public void setUnderLine(boolean underLine) {
        // Writes the same flag as setSelected, so isSelected reflects the last call to either
        // method.
        this.selected = underLine;
    }
}
