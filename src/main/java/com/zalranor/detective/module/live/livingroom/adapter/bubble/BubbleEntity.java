/*
 * Builds the styled text of one chat bubble and carries it together with the adapter item type, an
 * optional SignalBubbleBean and optional int-keyed string extras. Callers chain Builder appends,
 * each adding to the end of one SpannableStringBuilder, then set the type and extras and call
 * build; the entity only exposes those values through getters. The spans the builder sets itself
 * are exclusive at both ends, so they never grow onto text appended later.
 */
package com.zalranor.detective.module.live.livingroom.adapter.bubble;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalranor.detective.model.source.bean.signalbean.SignalBubbleBean;
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler;

/**
 * One message bubble of the room's chat list: its styled text, its list item type, the sender's
 * bubble decoration and extra values keyed by int.
 */
public class BubbleEntity implements MultiItemEntity {
    /** Colour of user names without a VIP colour. */
    public static final int GRAY_COLOR = 0xFFB3B3B3;

    private final CharSequence text;
    private final int itemType;
    @Nullable
    private final SignalBubbleBean signalBubble;
    @Nullable
    private final SparseArray<String> extras;

    /**
     * Takes the builder's own SpannableStringBuilder, not a copy, so text appended to the builder
     * after build also shows in this entity.
     */
    private BubbleEntity(Builder builder) {
        this.text = builder.text;
        this.itemType = builder.itemType;
        this.signalBubble = builder.signalBubble;
        this.extras = builder.extras;
    }

    public CharSequence getText() {
        return text;
    }

    /**
     * The multi-item list adapter picks the bubble layout from this value; it stays 0 when
     * setItemType was never called.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    @Nullable
    public SignalBubbleBean getSignalBubble() {
        return signalBubble;
    }

    @Nullable
    public SparseArray<String> getExtras() {
        return extras;
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int itemType;
        @Nullable
        private SignalBubbleBean signalBubble;
        @Nullable
        private SparseArray<String> extras;

        public Builder appendText(@Nullable CharSequence s) {
            if (s != null) text.append(s);
            return this;
        }

        public Builder appendColored(@Nullable CharSequence s, int color) {
            if (s == null) return this;
            // start is read before the append so the span covers just the new text; e.g. with "Hi
            // " already there and "Bob" appended, the colour spans 3 to 6.
            int start = text.length();
            text.append(s);
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder appendDrawable(@Nullable Drawable drawable) {
            if (drawable == null) return this;
            // An ImageSpan draws the drawable within its bounds, so empty bounds are filled from
            // the intrinsic size, while bounds the caller already set are kept.
            if (drawable.getBounds().isEmpty()) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            int start = text.length();
            // The space is a one-character placeholder that the ImageSpan draws over; after "Ann"
            // the image covers 3 to 4.
            text.append(' ');
            text.setSpan(new ImageSpan(drawable), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /** Appends the drawables in key order; a null set adds nothing. */
        public Builder appendDrawables(@Nullable SparseArray<Drawable> drawables) {
            if (drawables == null) return this;
            // SparseArray keeps its keys sorted, so index order is key order; null values are
            // skipped by appendDrawable.
            for (int i = 0; i < drawables.size(); i++) {
                appendDrawable(drawables.valueAt(i));
            }
            return this;
        }

        /** A tap on the text hands the url to the handler. */
        public Builder appendLink(@Nullable CharSequence s, final String url, final int color, @Nullable final ImageUrlHandler handler) {
            if (s == null) return this;
            int start = text.length();
            text.append(s);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (handler != null) handler.handleUrl(url);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder appendLinkDefault(@Nullable CharSequence s, String url, @Nullable ImageUrlHandler handler) {
            return appendLink(s, url, GRAY_COLOR, handler);
        }

        /** The html's links go to the handler, in the link colour of the html's text. */
        public Builder appendHtml(@Nullable String html, @Nullable ImageUrlHandler handler) {
            if (html == null) return this;
            SpannableStringBuilder spanned = new SpannableStringBuilder(Html.fromHtml(html));
            // getSpans returns its array up front, so removing spans inside the loop does not
            // disturb the iteration.
            for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
                final String url = span.getURL();
                // Bounds are read before removeSpan, since a removed span no longer has a start or
                // end in the text.
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                spanned.removeSpan(span);
                // The URLSpan is swapped for a span that hands the url to the handler instead of
                // opening it itself; with no updateDrawState override it keeps ClickableSpan's
                // default look, link colour and underlined.
                spanned.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (handler != null) handler.handleUrl(url);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Appending the copy carries its new spans into the bubble text at shifted positions.
            text.append(spanned);
            return this;
        }

        public Builder setItemType(int itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder setSignalBubble(@Nullable SignalBubbleBean signalBubble) {
            this.signalBubble = signalBubble;
            return this;
        }

        public Builder setExtras(@Nullable SparseArray<String> extras) {
            this.extras = extras;
            return this;
        }

        public BubbleEntity build() {
            return new BubbleEntity(this);
        }
    }
}
