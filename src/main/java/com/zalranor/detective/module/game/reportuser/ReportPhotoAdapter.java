/*
 * Binds each uploaded photo path to a row of the report screen's horizontal photo list. Each row
 * has a delete button whose clicks go to the adapter's child-click listener.
 */
package com.zalranor.detective.module.game.reportuser;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;

import java.util.List;

public class ReportPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindPhoto(helper, item);
    }

    public ReportPhotoAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }


    /**
     * 绑定相片
     */
    protected void bindPhoto(BaseViewHolder helper, String img) {
        ImageView mIvPhoto = helper.getView(R.id.iv_report_img);
        // The image is requested at height 200 through ImageUrlUtils.withHeight rather than at the
        // URL's stored size.
        ImageLoader.loadUrl(mIvPhoto, ImageUrlUtils.withHeight(img, 200));
        // Registering iv_delete lets the activity's child-click listener remove this photo by its
        // position.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
