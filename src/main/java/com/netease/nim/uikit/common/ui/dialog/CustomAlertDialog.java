/*
 * Collects titled options, each with its own callback, and shows them as a list dialog. Items and
 * callbacks sit in two parallel lists, so a clicked index selects the matching callback.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

//带标题的选项列表对话框，每项有自己的点击回调
public class CustomAlertDialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final Context context;
    private CharSequence title;
    private final List<CharSequence> items = new ArrayList<>();
    private final List<onSeparateItemClickListener> listeners = new ArrayList<>();

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void setTitle(int resId) {
        title = context.getString(resId);
    }

    public void addItem(CharSequence item, onSeparateItemClickListener listener) {
        // Both lists always grow together, so index i in items matches index i in listeners.
        items.add(item);
        listeners.add(listener);
    }

    /**
     * Each call builds a new dialog from the current items, so items added after a show appear
     * only on the next call.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toArray(new CharSequence[0]), (dialog, which) -> listeners.get(which).onClick())
                .show();
    }
}
