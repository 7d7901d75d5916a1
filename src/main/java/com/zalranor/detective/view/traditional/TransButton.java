package com.zalranor.detective.view.traditional;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.velvivik.base.utils.LanguageUtils;

/**
 * Button that shows its text in Traditional Chinese while that language is chosen
 * (LanguageUtils).
 */
public class TransButton extends AppCompatButton {

    public TransButton(Context context) {
        this(context, null);
    }

    public TransButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(LanguageUtils.isTraditionalChinese() ? TransText.toTraditional(text) : text, type);
    }
}
