package com.zalranor.detective.view.traditional;

import android.content.Context;

import com.velvivik.base.utils.LanguageUtils;
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView;

/**
 * Tab title that blends from the normal to the selected colour as its page scrolls in (at full
 * size throughout), its text in Traditional Chinese while that language is chosen.
 */
public class TransColorTransitionPagerTitleView extends ScaleTransitionPagerTitleView {

    public TransColorTransitionPagerTitleView(Context context) {
        super(context, 1f);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(LanguageUtils.isTraditionalChinese() ? TransText.toTraditional(text) : text, type);
    }
}
