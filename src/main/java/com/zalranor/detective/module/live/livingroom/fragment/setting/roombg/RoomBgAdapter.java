/*
 * Binds each live-room background item into one row of a horizontal picker: a rounded thumbnail,
 * the name, an in-use marker, and either a lock icon or a remaining-time label. One row at a time
 * is treated as selected through selectedPosition, which the fragment moves and then refreshes.
 * Only the selected row, when it is unowned and purchasable, shows a buy button, and taps on it
 * reach the fragment as item-child clicks.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.roombg;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.CosProductResponse;
import com.zalranor.detective.utils.image.ImageLoader;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.List;

/**
 * 直播间背景适配器
 */
class RoomBgAdapter extends BaseQuickAdapter<CosProductResponse.SectionsBean.ItemsBean, BaseViewHolder> {
    /**
     * Index of the selected row; it starts at 0, so the first item counts as selected until the
     * fragment sets another position.
     */
    private int selectedPosition = 0;
    private int cornerRadius;
    private String usedBg;

    public RoomBgAdapter(@Nullable List<CosProductResponse.SectionsBean.ItemsBean> data, String usedBg, Context context) {
        super(R.layout.item_live_room_bg, data);
        // The 10 dp radius is converted to pixels once here and reused for every thumbnail.
        this.cornerRadius = DisplayUtils.dp2px(context, 10);
        this.usedBg = usedBg;
    }

    @Override
    protected void convert(BaseViewHolder helper, CosProductResponse.SectionsBean.ItemsBean item) {
        bindItem(helper, item);
    }


    public CosProductResponse.SectionsBean.ItemsBean getSelectedItem() {
        // The range check returns null instead of throwing; for example, while the list is still
        // empty, position 0 against a count of 0 gives null.
        if (0 <= selectedPosition && selectedPosition < getItemCount()) {
            return getItem(selectedPosition);
        } else {
            return null;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    protected void bindItem(BaseViewHolder helper, CosProductResponse.SectionsBean.ItemsBean item) {
        ImageLoader.loadUrlWithRadius((ImageView) helper.getView(R.id.iv_room_bg), item.getImage(), cornerRadius);
        helper.setText(R.id.tv_title, item.getName());
        //是否在使用
        if (item.getImage().equals(usedBg)) {
            helper.setVisible(R.id.tvUsed, true);
        } else {
            helper.setVisible(R.id.tvUsed, false);
        }

        //锁图标状态
        boolean hasOwn = item.hasOwn();
        if (hasOwn) {
            helper.setVisible(R.id.ivBgLock, false);
            helper.setVisible(R.id.tvExpiredTime, true);
            // An expired_at of -1 gives the perpetual label; any other value is added to the
            // current time in seconds before formatting, for example 86400 is added to the current
            // epoch second.
            String validTime = item.getExpired_at() == -1 ? StringHelper.getResourceString(R.string.perpetual) : TimeUtil.validTimeDay(item.getExpired_at() + System.currentTimeMillis() / 1000);
            helper.setText(R.id.tvExpiredTime, validTime);
        } else {
            //没有 显示上锁
            helper.setVisible(R.id.ivBgLock, true);
            helper.setVisible(R.id.tvExpiredTime, false);
        }

        if (helper.getAdapterPosition() == selectedPosition) {
            // Owned and unowned selected rows get different highlight drawables, and the
            // unselected branch below clears the highlight with 0 so recycled rows lose it.
            helper.setBackgroundRes(R.id.flImgBg, hasOwn ? R.drawable.bg_radius_10_border_yellow : R.drawable.bg_live_bg_not_own_checked);
            helper.setText(R.id.tv_desp, "");
            //选择情况下 拥有情况不展示购买按钮
            if (hasOwn) {
                helper.setText(R.id.tv_desp, "");
                helper.setVisible(R.id.tvBuy, false);
            } else {
                //限制购买 不展示购买按钮
                if (item.getBuy_limit() == 1) {
                    helper.setText(R.id.tv_desp, hasOwn ? "" : item.getDescription());
                    helper.setVisible(R.id.tvBuy, false);
                } else {
                    //可购买
                    helper.setVisible(R.id.tvBuy, true);
                    // Registering the child click is what routes taps on tvBuy to the fragment's
                    // item-child listener.
                    helper.addOnClickListener(R.id.tvBuy);
                }
            }
        } else {
            helper.setBackgroundRes(R.id.flImgBg, 0);
            helper.setText(R.id.tv_desp, hasOwn ? "" : item.getDescription());
            helper.setVisible(R.id.tvBuy, false);
        }
    }
}
