/*
 * Configured with chained setters, after which into() does the work: it parses the html, passes
 * RichTextSpanProcessor the spannable, a factory that makes a UrlDrawable placeholder per image
 * url, and richTextSpan for links, sets the text and starts Glide loads. Each finished load sizes
 * its placeholder, optionally to the view's content width and through the callback, gives it the
 * real drawable and re-lays out or redraws the text. Loads run all at once or, with singleLoad,
 * one after another by index, where a failure moves on to the next.
 */
package com.zalranor.detective.utils.richtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalranor.detective.utils.richtext.callback.HolderCallback;
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler;
import com.zalranor.detective.utils.richtext.callback.RichTextCallback;
import com.zalranor.detective.utils.richtext.render.RichTextSpanProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows html text in a TextView: links go through the link callback and click handler, images are
 * loaded with Glide and laid out once they arrive.
 */
public class RichTextBuilder {
    private final String text;
    private boolean autoFix = true;
    private boolean resetSize = true;
    private boolean showBorder;
    private boolean singleLoad;
    private boolean cache = true;
    private boolean showLoading;
    private boolean clickable = true;
    private boolean highlight = true;
    private RichTextCallback callback;
    /**
     * Only fit_center changes drawing; any other value, including the default none, draws the
     * image at exactly the size stored in its source.
     */
    private RichTextSource.ImageScaleType scaleType = RichTextSource.ImageScaleType.none;
    /**
     * Collects the urlClick and linkFix settings; nothing reads them until into() hands this
     * object to the span processor.
     */
    private final RichTextSpan richTextSpan = new RichTextSpan();

    private RichTextBuilder(String text) {
        // Null text is kept as an empty string, so into() parses nothing and shows empty text.
        this.text = text == null ? "" : text;
    }

    public static RichTextBuilder from(String text) {
        return new RichTextBuilder(text);
    }

    /** Images take the width of the text view, their height following their aspect ratio. */
    public RichTextBuilder autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    public RichTextBuilder urlClick(ImageUrlHandler handler) {
        richTextSpan.urlHandler = handler;
        return this;
    }

    /** When true, the text is laid out again as each image arrives so the image takes its size. */
    public RichTextBuilder resetSize(boolean resetSize) {
        this.resetSize = resetSize;
        return this;
    }

    public RichTextBuilder showBorder(boolean showBorder) {
        this.showBorder = showBorder;
        return this;
    }

    public RichTextBuilder scaleType(RichTextSource.ImageScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public RichTextBuilder linkFix(HolderCallback callback) {
        richTextSpan.linkInterceptor = callback;
        return this;
    }

    /** When true, the images are loaded one after another instead of all at once. */
    public RichTextBuilder singleLoad(boolean singleLoad) {
        this.singleLoad = singleLoad;
        return this;
    }

    /** When false, loaded images are not kept in Glide's memory cache. */
    public RichTextBuilder cache(boolean cache) {
        this.cache = cache;
        return this;
    }

    /** When true, each image shows a grey box a text line high until it has loaded. */
    public RichTextBuilder showLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    /** When false, the links are not clickable and taps go to the text view itself. */
    public RichTextBuilder setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /** Told of each image's loading and asked for its sizes. */
    public RichTextBuilder callback(RichTextCallback callback) {
        this.callback = callback;
        return this;
    }

    /** When false, links are drawn like the text around them: its colour, no underline. */
    public RichTextBuilder highlight(boolean highlight) {
        this.highlight = highlight;
        return this;
    }

    public void into(TextView textView) {
        List<UrlDrawable> drawables = new ArrayList<>();
        SpannableStringBuilder spannable = new SpannableStringBuilder(Html.fromHtml(text));
        // The caller's interceptor is saved so the wrapper can call it and so it can be put back
        // after processing; restoring it means a second into() call does not wrap a wrapper.
        HolderCallback linkFix = richTextSpan.linkInterceptor;
        if (!highlight) {
            // Runs the caller's interceptor first and then forces the view's text colour and no
            // underline, so highlight false wins over any colour the caller set.
            richTextSpan.linkInterceptor = holder -> {
                if (linkFix != null) {
                    linkFix.intercept(holder);
                }
                holder.setColor(textView.getCurrentTextColor());
                holder.setUnderLine(false);
            };
        }
        // Called for each image url the processor meets; the placeholders are stored in the order
        // asked for, which is the order singleLoad loads them in.
        new RichTextSpanProcessor().process(spannable, url -> {
            UrlDrawable drawable = new UrlDrawable(new RichTextSource(url));
            // Without showLoading the placeholder keeps its default empty bounds, so it takes no
            // space until its image arrives.
            if (showLoading) {
                drawable.setBounds(0, 0, textView.getLineHeight(), textView.getLineHeight());
            }
            drawables.add(drawable);
            return drawable;
        }, richTextSpan);
        richTextSpan.linkInterceptor = linkFix;
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(spannable);
        // With singleLoad only index 0 is started and each finished or failed load starts the
        // next; otherwise every load starts now and they finish in any order.
        if (singleLoad) {
            load(textView, drawables, 0, true);
        } else {
            for (int i = 0; i < drawables.size(); i++) {
                load(textView, drawables, i, false);
            }
        }
    }

    private void load(TextView textView, List<UrlDrawable> drawables, int index, boolean chain) {
        // Ends a chain past the last placeholder, and makes an empty list load nothing.
        if (index >= drawables.size()) {
            return;
        }
        UrlDrawable target = drawables.get(index);
        if (callback != null) {
            callback.onLoadStart(target.source);
        }
        // skipMemoryCache is true when cache is false; disk caching is not touched here.
        Glide.with(textView).load(target.source.getUrl()).skipMemoryCache(!cache).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> t, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoadFailed(target.source, e);
                }
                // Returning false lets Glide go on to the target's onLoadFailed, which continues
                // the chain.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> t, DataSource dataSource, boolean isFirstResource) {
                // False passes the resource on to the target below.
                return false;
            }
        }).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int w = resource.getIntrinsicWidth();
                int h = resource.getIntrinsicHeight();
                // Content width leaves out padding; it is 0 before the view is measured, which
                // leaves the image at its intrinsic size.
                int viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (autoFix && w > 0 && viewWidth > 0) {
                    // Height is scaled before width changes and multiplied before dividing to
                    // limit rounding: a 400x300 image in an 800 px wide view gives h = 300*800/400
                    // = 600, w = 800.
                    h = h * viewWidth / w;
                    w = viewWidth;
                }
                // The source keeps the computed size, and draw() later reads it as the image's
                // drawn size.
                target.source.setSize(w, h);
                RichTextSource.SizeTarget box = new RichTextSource.SizeTarget(w, h);
                if (callback != null) {
                    callback.onSizeReady(target.source, w, h);
                    // onSizeReady may change the source's size, so the box is refreshed from it
                    // before onSizeTargetReady gets a last chance to change the box; without a
                    // callback the box keeps the computed size.
                    box.setSize(target.source.getWidth(), target.source.getHeight());
                    callback.onSizeTargetReady(target.source, w, h, box);
                }
                target.inner = resource;
                // Bounds come from the box and the drawn size from the source, so the two can
                // differ; draw() centres the image in the bounds.
                target.setBounds(0, 0, box.getWidth(), box.getHeight());
                if (resetSize) {
                    // Setting the same text again makes the view lay out anew with the new
                    // placeholder bounds, whereas invalidate only redraws and keeps the line
                    // heights as they were.
                    textView.setText(textView.getText());
                } else {
                    textView.invalidate();
                }
                if (callback != null) {
                    callback.onLoadComplete(target.source);
                }
                if (chain) {
                    load(textView, drawables, index + 1, true);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed image still advances the chain, so one bad url does not stop the images
                // after it.
                if (chain) {
                    load(textView, drawables, index + 1, true);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Drops the reference when Glide clears the load, so draw() stops using that
                // resource and falls back to the loading box or nothing.
                target.inner = null;
            }
        });
    }

    /** Stands in the text for an image until Glide has loaded it, then draws it. */
    private class UrlDrawable extends Drawable {
        private final RichTextSource source;
        private final Paint borderPaint = new Paint();
        private final Paint loadingPaint = new Paint();
        /**
         * Null until the image loads, and null again after Glide clears it.
         */
        private Drawable inner;

        UrlDrawable(RichTextSource source) {
            this.source = source;
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.GRAY);
            loadingPaint.setColor(Color.LTGRAY);
        }

        /**
         * As an inner class it reads scaleType, showLoading and showBorder from the builder at
         * each draw, so changing them after into() changes later draws.
         */
        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            if (inner != null) {
                int w = source.getWidth();
                int h = source.getHeight();
                if (scaleType == RichTextSource.ImageScaleType.fit_center
                        && inner.getIntrinsicWidth() > 0 && inner.getIntrinsicHeight() > 0) {
                    // fit_center fits the intrinsic image inside the source size while keeping its
                    // aspect ratio: a source of 800x600 and an image of 400x400 give scale min(2,
                    // 1.5) = 1.5, so 600x600.
                    float scale = Math.min((float) source.getWidth() / inner.getIntrinsicWidth(), (float) source.getHeight() / inner.getIntrinsicHeight());
                    w = (int) (inner.getIntrinsicWidth() * scale);
                    h = (int) (inner.getIntrinsicHeight() * scale);
                }
                // Centres the image in the bounds: 600 wide in 800 wide bounds starts 100 px in,
                // and a larger image gets negative offsets and spreads past both edges equally.
                int left = b.left + (b.width() - w) / 2;
                int top = b.top + (b.height() - h) / 2;
                inner.setBounds(left, top, left + w, top + h);
                inner.draw(canvas);
            } else if (showLoading) {
                canvas.drawRect(b, loadingPaint);
            }
            // The border is drawn last, over the full bounds, on top of the image or the loading
            // box.
            if (showBorder) {
                canvas.drawRect(b, borderPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
