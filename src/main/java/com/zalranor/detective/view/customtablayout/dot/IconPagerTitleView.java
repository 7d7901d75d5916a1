/*
 * Builds on the library's simple title so that each select or deselect first runs the base
 * handling, then swaps in this view's icon, background resource and text shadow. All of these
 * values come from setters and are read at each event, so they take effect from the next select or
 * deselect.
 */
package com.zalranor.detective.view.customtablayout.dot;

import android.content.Context;
import android.graphics.drawable.Drawable;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title with an icon before its text: when selected it shows the selected colour, icon and
 * background and a soft shadow under the text; otherwise the normal ones.
 */
public class IconPagerTitleView extends SimplePagerTitleView {

    private Drawable normalIcon;
    private Drawable selectedIcon;
    private int normalBg;
    private int selectedBg;
    private int selectShadowColor;
    private float selectShadowRadius;
    private float selectShadowDy;

    public IconPagerTitleView(Context context) {
        super(context);
    }

    public void setNormalIcon(Drawable icon) {
        normalIcon = icon;
    }

    public void setSelectedIcon(Drawable icon) {
        selectedIcon = icon;
    }

    public void setNormalBg(int resId) {
        normalBg = resId;
    }

    public void setSelectedBg(int resId) {
        selectedBg = resId;
    }

    public void setSelectShadowColor(int color) {
        selectShadowColor = color;
    }

    public void setSelectShadowRadius(float radius) {
        selectShadowRadius = radius;
    }

    public void setSelectShadowDy(float dy) {
        selectShadowDy = dy;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // setCompoundDrawables uses each drawable's existing bounds, so icons need their bounds
        // set before they are passed in.
        setCompoundDrawables(selectedIcon, null, null, null);
        setBackgroundResource(selectedBg);
        setShadowLayer(selectShadowRadius, 0, selectShadowDy, selectShadowColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setCompoundDrawables(normalIcon, null, null, null);
        setBackgroundResource(normalBg);
        // A zero radius removes the shadow layer, and a zero normalBg resource removes the
        // background.
        setShadowLayer(0, 0, 0, 0);
    }
}
