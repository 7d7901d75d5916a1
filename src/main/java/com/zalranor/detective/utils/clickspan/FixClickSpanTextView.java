/*
 * Text view whose clickable spans fire on tap, while taps that miss every span are not reported as
 * consumed. The nested movement method hit-tests down and up events against the text layout, runs
 * the span's onClick on up, and sets the view's clickHandled flag. onTouchEvent clears that flag
 * before delegating. While consumeClicks is true, it returns the flag instead of the superclass
 * result.
 */
package com.zalranor.detective.utils.clickspan;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalranor.detective.view.traditional.TransTextView;

/**
 * textview clickable fix
 */

public class FixClickSpanTextView extends TransTextView {

    boolean consumeClicks = true;

    public FixClickSpanTextView(Context context) {
        this(context, null);
    }

    public FixClickSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixClickSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMovementMethod(ClickSpanMovementMethod.getInstance());
        setTextIsSelectable(false);
    }

    /**
     * Set by ClickSpanMovementMethod when a down or up lands on a span, and reset at the start of
     * every touch event.
     */
    boolean clickHandled;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared before super runs, because super hands the event to the movement method, which
        // may set the flag during this same call.
        clickHandled = false;
        boolean retValue = super.onTouchEvent(event);
        if (consumeClicks) {
            return clickHandled;
        } else {
            return retValue;
        }
    }

    public static class ClickSpanMovementMethod extends LinkMovementMethod {

        /**
         * Created on the first getInstance call without locking. Every view built with these
         * constructors shares it.
         */
        static ClickSpanMovementMethod instance;

        public static ClickSpanMovementMethod getInstance() {
            if (instance == null) {
                instance = new ClickSpanMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Only down and up are hit-tested. Moves and cancels go straight to Touch for
            // scrolling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Moves the touch point from view coordinates to layout coordinates. For example,
                // x=120 with 16 px total left padding and scrollX 40 gives 120-16+40=144.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width range finds every span covering that character offset. When spans
                // overlap, only the first one returned is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On down, the span's text is selected as press feedback. The selection
                        // stays after the click until a later down or up misses every span.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof FixClickSpanTextView) {
                        ((FixClickSpanTextView) widget).clickHandled = true;
                    }
                    return true;
                } else {
                    // A miss clears any earlier selection and lets Touch scroll. It still returns
                    // false, so the event is not reported as handled.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
