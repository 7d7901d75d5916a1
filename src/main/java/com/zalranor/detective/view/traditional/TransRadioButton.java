package com.zalranor.detective.view.traditional;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.velvivik.base.utils.LanguageUtils;

/**
 * Radio button that shows its text in Traditional Chinese while that language is chosen
 * (LanguageUtils).
 */
public class TransRadioButton extends AppCompatRadioButton {

    public TransRadioButton(Context context) {
        this(context, null);
    }

    public TransRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(LanguageUtils.isTraditionalChinese() ? TransText.toTraditional(text) : text, type);
    }
}
