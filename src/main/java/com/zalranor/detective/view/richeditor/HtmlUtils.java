/*
 * Pulls plain text and image sources out of editor HTML; null input gives empty text or an empty
 * list.
 */
package com.zalranor.detective.view.richeditor;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the HTML the rich editor writes: its text without tags, and the sources of its images.
 */
public class HtmlUtils {
    /**
     * Captures the quoted src value of each img tag, in either quote style and any letter case.
     */
    private static final Pattern IMAGE_SRC = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    public static String toPlainText(String html) {
        if (html == null) {
            return "";
        }
        // Tags are stripped first, and Html.fromHtml then decodes entities such as &amp; into
        // characters.
        return Html.fromHtml(html.replaceAll("<[^>]*>", "")).toString();
    }

    public static String extractText(String html) {
        return toPlainText(html);
    }

    public static List<String> extractImageUrls(String html) {
        List<String> urls = new ArrayList<>();
        if (html != null) {
            Matcher matcher = IMAGE_SRC.matcher(html);
            while (matcher.find()) {
                urls.add(matcher.group(1));
            }
        }
        return urls;
    }
}
