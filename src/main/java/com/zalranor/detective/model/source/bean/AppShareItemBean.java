package com.zalranor.detective.model.source.bean;

import android.graphics.drawable.Drawable;

/**
 * One target of the share sheet: its name and icon.
 */
public class AppShareItemBean {
    private String name;
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
