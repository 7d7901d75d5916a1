/*
 * Binds one topic tile: its picture with rounded corners, its name and its news count followed by
 * a fixed suffix.
 */
package com.zalranor.detective.module.plaza.dynamiclist;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.utils.image.ImageLoader;

public class TopicListAdapter extends BaseQuickAdapter<DynamicTopicResponse, BaseViewHolder> {

    public TopicListAdapter() {
        super(R.layout.item_topic_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DynamicTopicResponse item) {
        ImageView imageView = helper.getView(R.id.ivPicture);

        // The corner radius is computed on each bind by DisplayUtils.dp2px from the adapter's
        // context and 5.0F.
        ImageLoader.loadUrlWithRadius(imageView, item.getPic(), DisplayUtils.dp2px(mContext, 5.0F));
        helper.setText(R.id.tvTopicName, item.getName());
        // The count is turned into text with a fixed suffix, e.g. 8 becomes "8" followed by the
        // suffix.
        helper.setText(R.id.tvTopicCount, item.getNews_count() + "动态");
    }
}
