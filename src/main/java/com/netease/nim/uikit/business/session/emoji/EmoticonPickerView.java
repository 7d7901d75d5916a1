/*
 * Builds, in code, a scrollable grid of emoji cells, seven per row, with one delete cell after the
 * last emoji. A click on a cell passes its key, the emoji text or DEL for the delete cell, to the
 * listener stored by the latest show call. Before any show call, clicks do nothing.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

//输入栏下方的表情面板：一格一个表情，末格为删除键；点中的表情交给 show 时传入的监听
public class EmoticonPickerView extends ScrollView {

    /**
     * Key sent by the delete cell; InputPanel compares against it and sends a delete key event
     * instead of inserting text.
     */
    public static final String DEL = "/DEL";

    private static final int COLUMNS = 7;

    /**
     * Cells appear in array order. With 27 entries plus the delete cell there are 28 cells, which
     * fill exactly four rows of seven.
     */
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E",
            "\uD83E\uDD14", "\uD83D\uDE10", "\uD83D\uDE34", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE33",
            "\uD83D\uDE44", "\uD83D\uDE4F", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDCAA", "\u270C\uFE0F",
            "\u2764\uFE0F", "\uD83D\uDC94", "\uD83C\uDF39", "\uD83C\uDF89", "\uD83D\uDD0D", "\uD83D\uDD2A"};

    private IEmoticonSelectedListener listener;

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF4F4F6);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 44 dp converted to pixels by the screen density, e.g. 132 px at density 3.0.
        int cellHeight = (int) (44 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        // Runs up to EMOJIS.length inclusive, so the last pass (i == EMOJIS.length) builds the
        // delete cell.
        for (int i = 0; i <= EMOJIS.length; i++) {
            // A new row starts at each multiple of COLUMNS; i = 0 always starts one, so row is
            // never null at addView below.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight));
            }
            String key = i < EMOJIS.length ? EMOJIS[i] : DEL;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(i < EMOJIS.length ? 24 : 15);
            cell.setTextColor(0xFF333333);
            cell.setText(i < EMOJIS.length ? key : "\u232B");
            // The key doubles as the content description, so the delete cell is described by DEL
            // rather than by its symbol.
            cell.setContentDescription(key);
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEmojiSelected(key);
                }
            });
            // Zero width with weight 1 shares each row's width equally among the cells in it, so a
            // row with fewer cells would stretch them wider.
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    //打开面板，之后选中的表情交给 listener
    public void show(IEmoticonSelectedListener listener) {
        // Replaces any earlier listener. Only showing happens here; hiding is left to callers such
        // as InputPanel.hideEmojiLayout.
        this.listener = listener;
        setVisibility(VISIBLE);
    }
}
