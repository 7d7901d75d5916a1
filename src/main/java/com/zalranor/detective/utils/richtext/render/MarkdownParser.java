package com.zalranor.detective.utils.richtext.render;

import android.text.Spanned;

/**
 * @Description: markdown解析器
 */

public interface MarkdownParser {
    //解析markdown格式文本，生成Spanned
    Spanned parse(String markdownText);
}
