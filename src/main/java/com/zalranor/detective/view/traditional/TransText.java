package com.zalranor.detective.view.traditional;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.peltaren.convert.ChineseUtils;

/**
 * Converts the text the Trans views show to Traditional Chinese. Styled text keeps its spans when
 * the converted text has the same length, and is left as it is otherwise.
 */
final class TransText {

    private TransText() {
    }

    static CharSequence toTraditional(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String converted = ChineseUtils.toTraditional(text.toString());
        if (!(text instanceof Spanned)) {
            return converted;
        }
        if (converted.length() != text.length()) {
            return text;
        }
        SpannableString styled = new SpannableString(converted);
        TextUtils.copySpansFrom((Spanned) text, 0, text.length(), null, styled, 0);
        return styled;
    }
}
