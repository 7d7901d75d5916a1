// Replacement for com.zzhoujay.markdown (not served): renders the common Markdown forms (headers,
// bold, italic, code, links, images, lists, quotes) by turning them into HTML for android.text.Html.
package com.zzhoujay.markdown;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class MarkDown {
    private static final String[] HEADER_SIZES = {"2em", "1.5em", "1.17em", "1em", "0.83em", "0.67em"};

    /**
     * The textView argument is never read here, while the zzhoujay library uses the TextView to
     * size and style the spans it builds.
     */
    public static Spanned fromMarkdown(String source, Html.ImageGetter imageGetter, TextView textView) {
        StringBuilder html = new StringBuilder();
        String[] lines = (source == null ? "" : source).split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String trimmed = line.trim();
            int level = 0;
            while (level < trimmed.length() && level < 6 && trimmed.charAt(level) == '#') {
                level++;
            }
            if (level > 0 && (trimmed.length() == level || trimmed.charAt(level) == ' ')) {
                html.append("<b><span style=\"font-size:").append(HEADER_SIZES[level - 1]).append("\">")
                        .append(inline(trimmed.substring(level).trim())).append("</span></b>");
            } else if (trimmed.startsWith("- ") || trimmed.startsWith("* ") || trimmed.startsWith("+ ")) {
                html.append("&#8226; ").append(inline(trimmed.substring(2)));
            } else if (trimmed.startsWith(">")) {
                html.append("<blockquote>").append(inline(trimmed.substring(1).trim())).append("</blockquote>");
            } else {
                html.append(inline(line));
            }
            if (i < lines.length - 1) {
                html.append("<br>");
            }
        }
        return Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
    }

    private static String inline(String text) {
        String s = TextUtils.htmlEncode(text);
        s = s.replaceAll("!\\[([^\\]]*)\\]\\(([^)\\s]+)\\)", "<img src=\"$2\">");
        s = s.replaceAll("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)", "<a href=\"$2\">$1</a>");
        s = s.replaceAll("`([^`]+)`", "<tt>$1</tt>");
        s = s.replaceAll("(\\*\\*|__)(.+?)\\1", "<b>$2</b>");
        s = s.replaceAll("\\*(.+?)\\*", "<i>$1</i>");
        s = s.replaceAll("(?<![\\w/])_(.+?)_(?!\\w)", "<i>$1</i>");
        s = s.replaceAll("~~(.+?)~~", "<strike>$1</strike>");
        return s;
    }
}
