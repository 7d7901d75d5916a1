/*
 * Binds each recommended-room item to a row showing the user's circular avatar, with a border
 * chosen from the item's label, and a label badge.
 */
package com.zalranor.detective.module.info.netease.recentcontact;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.UserRecRoomResItem;
import com.zalranor.detective.module.home.fragments.live.LiveTagStyles;
import com.zalranor.detective.utils.image.ImageLoader;

/**
 * 推荐房间的用户头像及标签
 **/
public class HeadLoopAdapter extends BaseQuickAdapter<UserRecRoomResItem, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, UserRecRoomResItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, UserRecRoomResItem item) {
        ImageLoader.loadCircleUrl(helper.getView(R.id.ivUserAvatar), item.getUser().getAvatar());
        helper.setBackgroundRes(R.id.ivUserAvatar, LiveTagStyles.Helper.getTagBorder(item.getLabel()));
        // An empty or null label hides the badge; the avatar border above is still set from the
        // label either way.
        if (TextUtils.isEmpty(item.getLabel())) {
            helper.setVisible(R.id.tvUserLable, false);
        } else {
            helper.setVisible(R.id.tvUserLable, true);
            helper.setBackgroundRes(R.id.tvUserLable, LiveTagStyles.Helper.getTagBackground(item.getLabel()));
            helper.setText(R.id.tvUserLable, item.getLabel());
        }
    }

    /**
     * Passes 0 as the layout resource to the base adapter; no other layout is set in this class.
     */
    protected HeadLoopAdapter() {
        super(0);
    }

}
