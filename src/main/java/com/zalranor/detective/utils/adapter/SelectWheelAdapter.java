/*
 * Supplies rows for a wheel picker from the base adapter's item list, each row a text view showing
 * one SelectItem's title. Rows are recycled: a row is inflated and tagged with a new holder only
 * when no view is passed in. Otherwise the holder is read back from the view's tag.
 */
package com.zalranor.detective.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalranor.detective.R;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * 滚轴选择器
 */
public class SelectWheelAdapter extends BaseWheelAdapter {

    private Context context;

    public SelectWheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View bindView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View vi=view;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so layout params declared on the row's root are not
            // applied.
            vi = LayoutInflater.from(context).inflate(R.layout.item_select_text, null);
            viewHolder.textView =  vi.findViewById(R.id.tv_item);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        // mList must hold SelectItem entries, since any other type fails this cast. The background
        // is cleared on every bind, recycled rows included.
        viewHolder.textView.setText(((SelectItem)mList.get(position)).getTitle());
        viewHolder.textView.setBackground(null);
        return vi;
    }

    static class ViewHolder {
        TextView textView;
    }
}
