/*
 * Shows a grid or list of gifts a user has received. For each item, it loads the gift image into
 * iv_gift through GlideApp and shows the count in tv_number with an "X" prefix, so a count of 3
 * appears as "X3". The caller supplies the row layout and the starting list.
 */
package com.zalranor.detective.module.info.userinfo.userprofile;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.UserGiftResponse;
import com.netease.nim.uikit.GlideApp;

import java.util.List;

public class GiftAdapter extends BaseQuickAdapter<UserGiftResponse.ItemsBean, BaseViewHolder> {
    public GiftAdapter(int layoutResId, @Nullable List<UserGiftResponse.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGiftResponse.ItemsBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, UserGiftResponse.ItemsBean data) {
        GlideApp.with(helper.getView(R.id.iv_gift)).load(data.getImage()).into((ImageView) helper.getView(R.id.iv_gift));
        helper.setText(R.id.tv_number, "X" + data.getCount());

    }
}
