package com.zalranor.detective.view.traditional;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.velvivik.base.utils.LanguageUtils;

/**
 * Checked text view that shows its text in Traditional Chinese while that language is chosen
 * (LanguageUtils).
 */
public class TransCheckedTextview extends AppCompatCheckedTextView {

    public TransCheckedTextview(Context context) {
        this(context, null);
    }

    public TransCheckedTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(LanguageUtils.isTraditionalChinese() ? TransText.toTraditional(text) : text, type);
    }
}
