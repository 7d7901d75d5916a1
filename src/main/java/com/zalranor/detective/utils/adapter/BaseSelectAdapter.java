/*
 * Binds a list of SelectItem entries to a one-text-row layout for a quick-adapter list. Each row
 * shows the item's title, coloured by the item's colour value, or black when that value is 0.
 * convert calls bindItem, and bindItem is protected, so a subclass can replace the binding alone.
 */
package com.zalranor.detective.utils.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.choice.SelectItem;

import java.util.List;

/**
 * 简单的文字选择器
 *
 */

public class BaseSelectAdapter extends BaseQuickAdapter<SelectItem, BaseViewHolder> {

    @SuppressWarnings("unchecked")
    public BaseSelectAdapter(@Nullable List<? extends SelectItem> data) {
        // The list is only read as SelectItems, so any list of a subtype is shown as it is.
        super(R.layout.item_select_text, (List<SelectItem>) data);
    }

    protected void bindItem(BaseViewHolder holder, SelectItem item) {
        holder.setText(R.id.tv_item, item.getTitle());
        // A colour value of 0 counts as unset and falls back to black. Any other value goes
        // straight to setTextColor.
        if (item.getColorRes() != 0) {
            holder.setTextColor(R.id.tv_item, item.getColorRes());
        } else {
            holder.setTextColor(R.id.tv_item, Color.parseColor("#000000"));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectItem item) {
        bindItem(helper,item);
    }
}
