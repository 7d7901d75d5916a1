package com.zalranor.detective;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Reads list rows in tests, whose RecyclerViews get no layout pass: a row is created and bound by hand. */
public final class Rows {

    private Rows() {
    }

    /** The row at the position, created and bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    /** The visible texts under the view, each as [text], in layout order. */
    public static String texts(View view) {
        StringBuilder shown = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            shown.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown.toString();
    }
}
