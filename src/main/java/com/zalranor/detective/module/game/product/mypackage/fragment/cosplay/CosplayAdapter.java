package com.zalranor.detective.module.game.product.mypackage.fragment.cosplay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.UserCosplayListResponse;
import com.zalranor.detective.utils.image.ImageLoader;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;

/**
 * Binds cosplay items into a grid cell, showing a checked tag, an image, a name and a
 * remaining-time label.
 */
public class CosplayAdapter extends BaseQuickAdapter {

    public CosplayAdapter(Context context, ArrayList<UserCosplayListResponse.ItemResponse> medals) {
        super(R.layout.item_my_cosplay, medals);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCosplayItem(helper, (UserCosplayListResponse.ItemResponse) item);
    }

    protected void bindCosplayItem(BaseViewHolder holder, UserCosplayListResponse.ItemResponse model) {
        // A null item returns before anything is set.
        if (model == null)
            return;
        // Only a checked value of exactly 1 shows the tag. Any other value hides it.
        if (model.getChecked() == 1) {
            holder.setVisible(R.id.tv_tag_checked, true);
        } else {
            holder.setVisible(R.id.tv_tag_checked, false);
        }
        ImageView imageView = holder.getView(R.id.iv_cosplay);
        // The thumbnail is preferred, and the full image is used only when the thumbnail is null
        // or empty.
        if (!TextUtils.isEmpty(model.getThumbnail()))
            ImageLoader.loadUrl(imageView, model.getThumbnail());
        else ImageLoader.loadUrl(imageView, model.getImage());
        holder.setText(R.id.tv_cosplay_name, model.getName());
        // The current time in epoch seconds, added to expired_at before formatting.
        long currentTime = System.currentTimeMillis() / 1000;
        // -1 means the item never expires, so a fixed label replaces the formatted time.
        if (model.getExpired_at() == -1)
            holder.setText(R.id.tv_cosplay_time, "永久");
        else
            holder.setText(R.id.tv_cosplay_time, "剩余" + TimeUtil.validTimeDay(currentTime + model.getExpired_at()));
    }

}
