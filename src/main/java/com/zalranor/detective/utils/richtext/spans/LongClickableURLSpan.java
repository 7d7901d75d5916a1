/*
 * URLSpan whose URL, colour and underline all come from a LinkHolder, with click and long-click
 * routed to optional listeners before the default URL handling.
 */
package com.zalranor.detective.utils.richtext.spans;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.zalranor.detective.utils.richtext.LinkHolder;
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler;
import com.zalranor.detective.utils.richtext.callback.UrlLongClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @Description: 点击文字链
 */

public class LongClickableURLSpan extends URLSpan implements RichSpanListener {

    private final ImageUrlHandler clickListener;
    private final UrlLongClickListener longClickListener;
    private final LinkHolder urlInfo;

    public LongClickableURLSpan(LinkHolder urlInfo, ImageUrlHandler clickListener, UrlLongClickListener longClickListener) {
        super(urlInfo.getText());
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.urlInfo = urlInfo;
    }

    /**
     * Replaces URLSpan styling entirely: the colour comes from the holder, and the text is
     * underlined only while the holder is selected.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(urlInfo.getColor());
        ds.setUnderlineText(urlInfo.isSelected());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {

        // A handler returning true consumes the click; otherwise URLSpan's default onClick opens
        // the URL. The click is tracked on both paths.
        if (null != clickListener
                && clickListener.handleUrl(getURL())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            return;
        }
        super.onClick(widget);
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public boolean onLongClick(View widget) {
        // Returns false when no listener is set, so the long press is not consumed.
        return null != longClickListener
                && longClickListener.onUrlLongClick(getURL());
    }

    /**
     * The copy shares the same LinkHolder but carries no listeners.
     */
    public LongClickableURLSpan copy() {
        return new LongClickableURLSpan(urlInfo, null, null);
    }

}
