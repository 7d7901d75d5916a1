// Replacement for com.zzhoujay:html (not served): HTML to Spanned, handed on to android.text.Html.
package com.zzhoujay.html;

import android.text.Spanned;

public class Html {
    public static Spanned fromHtml(String source) {
        return fromHtml(source, 0, null, null);
    }

    public static Spanned fromHtml(String source, android.text.Html.ImageGetter imageGetter,
                                   android.text.Html.TagHandler tagHandler) {
        return fromHtml(source, 0, imageGetter, tagHandler);
    }

    public static Spanned fromHtml(String source, int flags, android.text.Html.ImageGetter imageGetter,
                                   android.text.Html.TagHandler tagHandler) {
        return android.text.Html.fromHtml(source == null ? "" : source, flags, imageGetter, tagHandler);
    }
}
