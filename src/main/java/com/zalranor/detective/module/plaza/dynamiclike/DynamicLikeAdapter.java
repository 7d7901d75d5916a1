/*
 * Fills one row of the like list with the liker's name, gender icon, avatar and time, and makes
 * only the avatar report child clicks. The constructor passes only the layout, so the data is
 * supplied after construction.
 */
package com.zalranor.detective.module.plaza.dynamiclike;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.StrokeTextView;

/**
 * 动态点赞列表
 */

public class DynamicLikeAdapter extends BaseQuickAdapter<DynamicTopicResponse.DynamicLikeItem, BaseViewHolder> {


    public DynamicLikeAdapter() {
        super(R.layout.item_dynamic_like);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicLikeItem item) {
        StrokeTextView nickName = helper.getView(R.id.tv_name);
        nickName.setText(item.getNickname());
        ImageView ivSex = helper.getView(R.id.iv_sex);
        // Values other than 1 and 2 clear the icon, so a reused row does not keep the previous
        // liker's icon.
        if (1 == item.getGender()) {
            ivSex.setImageResource(R.drawable.ic_male);
        } else if (2 == item.getGender()) {
            ivSex.setImageResource(R.drawable.ic_female);
        } else {
            ivSex.setImageDrawable(null);
        }
        nickName.setText(item.getNickname());

        CommonHeaderView circleImageView = helper.getView(R.id.iv_header);
        circleImageView.setImages(item.getAvatar(), "");
        // Only iv_header is registered, so taps elsewhere in the row produce no child-click event.
        helper.setText(R.id.tv_time, item.getCreate_time())
                .addOnClickListener(R.id.iv_header);
    }
}
