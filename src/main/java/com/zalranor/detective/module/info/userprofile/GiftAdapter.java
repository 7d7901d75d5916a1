/*
 * Shows a horizontal strip of gift images in a caller-supplied item layout. Each row only loads
 * the gift's image URL into its iv_gift view through GlideApp, with the request bound to that
 * view.
 */
package com.zalranor.detective.module.info.userprofile;

import androidx.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.UserGiftResponse;
import com.netease.nim.uikit.GlideApp;

import java.util.List;

public class GiftAdapter extends BaseQuickAdapter<UserGiftResponse.ItemsBean, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, UserGiftResponse.ItemsBean item) {
        convertGift(helper, item);
    }

    public GiftAdapter(int layoutResId, @Nullable List<UserGiftResponse.ItemsBean> data) {
        super(layoutResId, data);
    }

    protected void convertGift(BaseViewHolder helper, UserGiftResponse.ItemsBean item) {
        GlideApp.with(helper.getView(R.id.iv_gift))
                .load(item.getImage())
                .into((ImageView) helper.getView(R.id.iv_gift));
    }
}
