/*
 * Implements MarkdownParser by passing the text and the held TextView to the markdown library's
 * fromMarkdown, with null as its second argument.
 */
package com.zalranor.detective.utils.richtext.render;

import android.text.Spanned;
import android.widget.TextView;

/**
 * @Description: 通过markdown库将文本解析为Spanned
 */
public class TextViewMarkdownParser implements MarkdownParser {
    private TextView textView;

    public TextViewMarkdownParser(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Spanned parse(String markdownText) {
        return com.zzhoujay.markdown.MarkDown.fromMarkdown(markdownText, null, textView);
    }
}
