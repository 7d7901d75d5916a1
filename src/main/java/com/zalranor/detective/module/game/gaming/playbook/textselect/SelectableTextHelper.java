/*
 * Each ACTION_DOWN on the TextView stores the character offset under the finger. startSelecting
 * turns that offset into a range and hands it to selectRange. selectRange checks the range,
 * highlights it with one background span, reports its screen point to the range callback, and
 * opens a popup with mark and note items. Any dismissal of the popup removes the highlight and
 * tells the callback whether a note was asked for. The Builder keeps only the colour and vertical
 * offset.
 */
package com.zalranor.detective.module.game.gaming.playbook.textselect;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalranor.detective.R;

/**
 * 文字选择: highlights a range of a TextView and offers marking it or writing a note on it.
 * The range starts at the last touched character; the page's SelectionRangeCallback gives its
 * bounds and may refuse it.
 */
public class SelectableTextHelper {
    private final TextView textView;
    private final int highlightColor;
    /**
     * Pixels subtracted from the y that onSelectionShown reports.
     */
    private final int offset;
    private SelectionRangeCallback rangeCallback;
    private SelectionActionListener actionListener;
    private BackgroundColorSpan selectionSpan;
    private boolean selecting;
    private int touchOffset;

    private SelectableTextHelper(Builder builder) {
        textView = builder.textView;
        highlightColor = builder.highlightColor;
        offset = builder.offset;
        // Setting this replaces any earlier touch listener on the view. It returns false so the
        // TextView still handles the touch itself.
        textView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && textView.getLayout() != null) {
                Layout layout = textView.getLayout();
                // The touch is moved into layout coordinates by subtracting padding. For example,
                // y=40 with top padding 16 looks up the line at 24.
                int line = layout.getLineForVertical((int) event.getY() - textView.getTotalPaddingTop());
                touchOffset = layout.getOffsetForHorizontal(line, event.getX() - textView.getTotalPaddingLeft());
            }
            return false;
        });
    }

    public void setRangeCallback(SelectionRangeCallback rangeCallback) {
        this.rangeCallback = rangeCallback;
    }

    public void setActionListener(SelectionActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Before any touch, touchOffset is 0, so the default range is [0,1). A callback must return at
     * least two bounds.
     */
    public void startSelecting() {
        int[] bounds = rangeCallback != null ? rangeCallback.getSelectionBounds(touchOffset, touchOffset + 1)
                : new int[]{touchOffset, touchOffset + 1};
        selectRange(bounds[0], bounds[1]);
    }

    public void selectRange(final int start, final int end) {
        // The text is made spannable before the range check, so even a rejected range leaves it
        // spannable.
        if (!(textView.getText() instanceof Spannable)) {
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        }
        CharSequence text = textView.getText();
        // The range is half-open. With 10 characters, (9,10) passes, while (3,3) and (8,11) return
        // without effect.
        if (start < 0 || end > text.length() || start >= end) {
            return;
        }
        if (rangeCallback != null && !rangeCallback.canSelectRange(start, end)) {
            return;
        }
        Spannable spannable = (Spannable) text;
        // Only one highlight exists at a time, and the previous one is removed first.
        if (selectionSpan != null) {
            spannable.removeSpan(selectionSpan);
        }
        selectionSpan = new BackgroundColorSpan(highlightColor);
        spannable.setSpan(selectionSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selecting = true;
        if (rangeCallback != null && textView.getLayout() != null) {
            int[] location = new int[2];
            textView.getLocationInWindow(location);
            Layout layout = textView.getLayout();
            // This is the window point of the start character's line top, raised by offset. A view
            // at window y 300, padding 10, line top 48 and offset 20 gives y=338.
            int x = location[0] + textView.getTotalPaddingLeft() + (int) layout.getPrimaryHorizontal(start);
            int y = location[1] + textView.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(start)) - offset;
            rangeCallback.onSelectionShown(start, new int[]{x, y});
        }
        PopupMenu menu = new PopupMenu(textView.getContext(), textView);
        menu.getMenu().add(0, 0, 0, R.string.select_action_mark);
        menu.getMenu().add(0, 1, 1, R.string.select_action_note);
        // A one-element array lets the lambda record the note choice, which the dismiss listener
        // then reads.
        final boolean[] prompted = {false};
        menu.setOnMenuItemClickListener(item -> {
            if (actionListener != null) {
                // Id 0 is mark. Every other id, here only 1, asks for a new note, with noteId -1
                // and the selected text.
                if (item.getItemId() == 0) {
                    actionListener.onRangeAction(true, start, end);
                } else {
                    prompted[0] = true;
                    actionListener.onNoteAction(true, -1, start, end, spannable.subSequence(start, end).toString());
                }
            }
            return true;
        });
        // This runs on every dismissal. The prompt flag is true only after the note item was
        // clicked.
        menu.setOnDismissListener(m -> dismissSelection(prompted[0]));
        menu.show();
    }

    private void dismissSelection(boolean prompt) {
        // The span is removed only while the text is still spannable. The fields are reset in any
        // case.
        if (selectionSpan != null && textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(selectionSpan);
        }
        selectionSpan = null;
        selecting = false;
        if (rangeCallback != null) {
            rangeCallback.onSelectionDismissed(prompt);
        }
    }

    public static class Builder {
        private final TextView textView;
        private int highlightColor;
        private int offset;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setHighlightColor(int highlightColor) {
            this.highlightColor = highlightColor;
            return this;
        }

        /**
         * No selection handles are drawn, so the handle stroke is not used.
         */
        public Builder setStrokeWidth(float strokeWidth) {
            return this;
        }

        /**
         * No selection handles are drawn, so the handle colour is not used.
         */
        public Builder setCursorColor(int cursorColor) {
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        /**
         * Building installs the touch listener at once, so touches are tracked from then on.
         */
        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }
}
