/*
 * Binds chapter entries into item_attrs rows. Each row shows the entry's rank followed by a colon,
 * the parser text, and an icon decoded through PlayBookManager. The icon view is hidden when no
 * image can be decoded.
 */
package com.zalranor.detective.module.game.gaming.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.R;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.List;

public class AttrsAdapter extends BaseQuickAdapter {
    public AttrsAdapter(@Nullable List data) {
        super(R.layout.item_attrs, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every element of the data list must be a ChapterEntry, or this cast throws
        // ClassCastException.
        bindAttr(helper, (DetectiveMessages.ChapterEntry) item);
    }

    protected void bindAttr(BaseViewHolder holder, DetectiveMessages.ChapterEntry entry) {
        // The separator is a full-width colon, so a rank of 3 is shown as "3：".
        holder.setText(R.id.tv_attr_key, entry.getRank() + "：");
        holder.setText(R.id.tv_attr_value, entry.getParser());
        ImageView iv_attr_icon = (ImageView) holder.getView(R.id.iv_attr_icon);
        Bitmap image = PlayBookManager.getInstance().decodeImage(entry.getWeight().getValue());
        // The icon is set to GONE instead of INVISIBLE, so a row without a decodable image takes
        // no space for it. The visibility is set in both branches because the view may carry the
        // state left by an earlier bind.
        if (image == null) {
            iv_attr_icon.setVisibility(View.GONE);
        } else {
            iv_attr_icon.setVisibility(View.VISIBLE);
            ImageLoader.setBitmap(iv_attr_icon, image);
        }
    }
}
