package com.zalranor.detective.view.traditional;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.velvivik.base.utils.LanguageUtils;

/**
 * Text view that shows its text in Traditional Chinese while that language is chosen
 * (LanguageUtils), unless conversion is turned off for it.
 */
public class TransTextView extends AppCompatTextView {

    private boolean transDisabled;

    private CharSequence originalText;

    public TransTextView(Context context) {
        this(context, null);
    }

    public TransTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether this view shows its text as given even in Traditional Chinese mode.
     */
    public boolean isTransDisabled() {
        return transDisabled;
    }

    public void setTraditionalEnabled(boolean enabled) {
        transDisabled = !enabled;
        setText(originalText);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        super.setText(LanguageUtils.isTraditionalChinese() && !transDisabled ? TransText.toTraditional(text) : text, type);
    }
}
