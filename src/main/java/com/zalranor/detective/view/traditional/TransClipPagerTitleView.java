package com.zalranor.detective.view.traditional;

import android.content.Context;

import com.velvivik.base.utils.LanguageUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * Clip tab title that shows its text in Traditional Chinese while that language is chosen.
 */
public class TransClipPagerTitleView extends ClipPagerTitleView {

    public TransClipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void setText(String text) {
        super.setText(LanguageUtils.isTraditionalChinese() && text != null ? TransText.toTraditional(text).toString() : text);
    }
}
