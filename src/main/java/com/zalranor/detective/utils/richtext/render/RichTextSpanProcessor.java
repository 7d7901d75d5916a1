/*
 * Turns the links and images in a parsed SpannableStringBuilder into clickable spans wired to the
 * handlers carried by a RichTextSpan. process first checks for a MarkerSpan. When one is present,
 * the text is treated as already processed, and existing LongClickableURLSpan and RichImageSpan
 * objects are rebuilt with the current handlers and freshly loaded drawables. Otherwise plain
 * URLSpan and ImageSpan objects are replaced. Links are handled before images, and the number of
 * image spans handled is returned.
 */
package com.zalranor.detective.utils.richtext.render;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import com.zalranor.detective.utils.richtext.LinkHolder;
import com.zalranor.detective.utils.richtext.RichTextSpan;
import com.zalranor.detective.utils.richtext.callback.ImageClickListener;
import com.zalranor.detective.utils.richtext.callback.ImageLongClickListener;
import com.zalranor.detective.utils.richtext.spans.LongClickableURLSpan;
import com.zalranor.detective.utils.richtext.spans.RichImageSpan;

import java.util.ArrayList;

public class RichTextSpanProcessor {
    /**
     * 执行后续的图片处理操作
     *
     * @param richTextSpan 链接处理和图片点击事件均在这里
     */
    public int process(SpannableStringBuilder spannable, DrawableLoader drawableLoader, RichTextSpan richTextSpan) {

        // Read once so the link pass and the image pass agree on which path to take.
        boolean hasMarkers = hasMarkers(spannable);
        //对链接设置点击事件
        processUrlSpans(spannable, richTextSpan, hasMarkers);

        //对图片设置点击事件
        int imgCount = processImageSpans(spannable, drawableLoader, richTextSpan, hasMarkers);

        return imgCount;
    }

    private void processUrlSpans(SpannableStringBuilder spannable, RichTextSpan richTextSpan, boolean hasMarkers) {
        // 链接点击和长按
        if (hasMarkers) {
            // Rewrap already processed URLs with the current handlers
            LongClickableURLSpan[] spans = spannable.getSpans(0, spannable.length(), LongClickableURLSpan.class);
            if (spans != null && spans.length > 0) {
                for (LongClickableURLSpan span : spans) {
                    wrapUrlSpan(spannable, richTextSpan, span);
                }
            }

        } else {
            // A negative imageSize strips every link, leaving plain text; zero or above keeps
            // links as LongClickableURLSpan. Since LongClickableURLSpan extends URLSpan, this
            // query also matches spans of that type.
            if (richTextSpan.imageSize >= 0) {
                // 处理链接
                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                int spansCount = spans == null ? 0 : spans.length;
                for (int i = 0; i < spansCount; i++) {

                    URLSpan span = spans[i];
                    wrapUrlSpan(spannable, richTextSpan, span);
                }
            } else {
                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                int spansCount = spans == null ? 0 : spans.length;
                for (int i = 0; i < spansCount; i++) {

                    URLSpan span = spans[i];
                    spannable.removeSpan(span);
                }
            }
        }
    }

    /**
     * The position is read before removal because a detached span reports -1 for its start and
     * end. The interceptor may change the LinkHolder before the new span is built, and that span
     * takes its URL, colour and underline from the holder.
     */
    private void wrapUrlSpan(SpannableStringBuilder spannable, RichTextSpan richTextSpan, URLSpan span) {
        int start = spannable.getSpanStart(span);
        int end = spannable.getSpanEnd(span);

        spannable.removeSpan(span);

        LinkHolder linkHolder = new LinkHolder(span.getURL());
        if (richTextSpan.linkInterceptor != null) {
            richTextSpan.linkInterceptor.intercept(linkHolder);
        }
        spannable.setSpan(new LongClickableURLSpan(linkHolder, richTextSpan.urlHandler,
                        richTextSpan.urlLongClickListener),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns how many image spans were rebuilt, or 0 when there are none or skipImages is set on
     * the unmarked path. Image click and long-click listeners are attached only when imageSize is
     * above zero, so imageSize 0 keeps links but leaves images without click handling.
     */
    private int processImageSpans(SpannableStringBuilder spannable, DrawableLoader drawableLoader, RichTextSpan richTextSpan, boolean hasMarkers) {
        if (hasMarkers) {
            // Handle already processed image spans
            RichImageSpan[] spans = spannable.getSpans(0, spannable.length(), RichImageSpan.class);
            if (spans != null && spans.length > 0) {
                for (RichImageSpan span : spans) {
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    spannable.removeSpan(span);
                    ImageClickListener listener = null;
                    ImageLongClickListener longClickListener = null;

                    if (richTextSpan.imageSize > 0) {
                        listener = richTextSpan.imageClickListener;
                        longClickListener = richTextSpan.imageLongClickListener;
                    }
                    Drawable drawable = drawableLoader.loadDrawable(span.getSource());
                    // A missing drawable is replaced by a transparent ColorDrawable, whose default
                    // empty bounds give the span zero width, so RichImageSpan always has a
                    // drawable to measure and draw.
                    if (drawable == null) {
                        drawable = new ColorDrawable(0);
                    }
                    spannable.setSpan(new RichImageSpan(drawable, span, listener, longClickListener),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return spans.length;
            }

        } else if (!richTextSpan.skipImages) {
            // Process new image spans
            ImageSpan[] imageSpans = spannable.getSpans(0, spannable.length(), ImageSpan.class);

            if (imageSpans != null && imageSpans.length > 0) {
                // One list is shared by every new RichImageSpan, and each span holds its own
                // index. With three images, span 0 is built when the list holds one entry, but by
                // the end all three spans see all three sources, so a click reports the full list.
                ArrayList<String> sources = new ArrayList<>(imageSpans.length);
                for (int i = 0; i < imageSpans.length; i++) {
                    ImageSpan imageSpan = imageSpans[i];
                    String source = imageSpan.getSource();
                    sources.add(source);
                    int start = spannable.getSpanStart(imageSpan);
                    int end = spannable.getSpanEnd(imageSpan);
                    // Any clickable span covering the image range is removed so the RichImageSpan
                    // alone answers touches there.
                    ClickableSpan[] clickableSpans = spannable.getSpans(start, end, ClickableSpan.class);
                    if (clickableSpans != null && clickableSpans.length != 0) {
                        for (ClickableSpan span : clickableSpans) {
                            spannable.removeSpan(span);
                        }
                    }

                    ImageClickListener listener = null;
                    ImageLongClickListener longClickListener = null;

                    if (richTextSpan.imageSize > 0) {
                        listener = richTextSpan.imageClickListener;
                        longClickListener = richTextSpan.imageLongClickListener;
                    }

                    Drawable drawable = drawableLoader.loadDrawable(source);
                    if (drawable == null) {
                        drawable = new ColorDrawable(0);
                    }

                    RichImageSpan span = new RichImageSpan(drawable, sources, i, listener, longClickListener);

                    // The ImageSpan is removed before its replacement is set over the same start
                    // and end.
                    spannable.removeSpan(imageSpan);
                    spannable.setSpan(span,
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return imageSpans.length;
            }
        }
        return 0;
    }

    private boolean hasMarkers(SpannableStringBuilder spannable) {
        MarkerSpan[] markers = spannable.getSpans(0, spannable.length(), MarkerSpan.class);
        return markers != null && markers.length > 0;
    }

    /**
     * Empty flag type: its presence anywhere in the text switches process onto the rebuild path.
     */
    public static class MarkerSpan {
    }
}
