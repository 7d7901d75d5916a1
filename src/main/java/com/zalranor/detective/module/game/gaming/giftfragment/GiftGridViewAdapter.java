/*
 * Binds gift items into grid cells with name, image, badges and a label that shows either a price
 * or the owned count. One gift at a time is highlighted, tracked by id rather than position;
 * selectGift refreshes the old and new rows with a "checked" payload, which convertPayloads turns
 * into a background-only redraw. A "count" payload likewise redraws only the label, while full
 * binds in bindItem reuse the same helpers so both paths look alike.
 */
package com.zalranor.detective.module.game.gaming.giftfragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.GiftItemBean;
import com.zalranor.detective.utils.image.ImageLoader;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.List;

public class GiftGridViewAdapter extends BaseQuickAdapter<GiftItemBean, BaseViewHolder> {


    /**
     * Id of the highlighted gift; -1 means none. It is compared against int ids, so it is unboxed
     * on each check.
     */
    private Integer selectedId = -1;

    private Drawable diamondIcon;
    private Drawable goldIcon;

    public GiftGridViewAdapter(Context context, List<GiftItemBean> data) {
        super(R.layout.gridview_item_layout, data);
        // Bounds are set here because setCompoundDrawables, used in updateCount, draws a drawable
        // only once its bounds are set; both icons are 10×9 dp.
        diamondIcon = context.getResources().getDrawable(R.drawable.ic_diamond);
        diamondIcon.setBounds(0, 0, DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, 9));
        goldIcon = context.getResources().getDrawable(R.drawable.ic_gold_normal);
        goldIcon.setBounds(0, 0, DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, 9));
    }

    /**
     * @param id id of the gift to select
     */
    public void selectGift(int id) {
        // Look up the old row before overwriting selectedId, since afterwards it can no longer be
        // found. Example: with gift 3 at position 0 selected and gift 7 at position 2,
        // selectGift(7) refreshes rows 0 and 2.
        int oldPosition = findPositionById(selectedId);
        selectedId = id;
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition, "checked");
        }
        int newPosition = findPositionById(selectedId);
        notifyItemChanged(newPosition, "checked");
    }


    /**
     * Linear scan returning the first position whose item id matches, or -1 when none does.
     */
    private int findPositionById(int id) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, GiftItemBean item) {
        bindItem(helper, item);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, GiftItemBean item, @NonNull List<Object> payloads) {
        updatePayload(helper, item, payloads);
    }

    /**
     * 局部刷新
     */
    protected void updatePayload(@NonNull BaseViewHolder helper, GiftItemBean item, @NonNull List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        // Both payload keys may arrive together, so each is checked on its own.
        if (payloads.contains("checked")) {
            updateSelectedBackground(helper, item);
        }
        if (payloads.contains("count")) {
            updateCount(helper, item);
        }
    }

    private void updateSelectedBackground(@NonNull BaseViewHolder helper, GiftItemBean item) {
        if (item.getId() == selectedId) {
            helper.setBackgroundRes(R.id.fl_gift_content, R.drawable.bg_gift_item_select);
        } else {
            // Resource 0 clears the background of a recycled row that was previously selected.
            helper.setBackgroundRes(R.id.fl_gift_content, 0);
        }
    }

    /**
     * 加载全部
     */
    protected void bindItem(@NonNull BaseViewHolder helper, GiftItemBean item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView ivIcon = ((ImageView) helper.getView(R.id.iv_image));
        ImageLoader.loadUrl(ivIcon, item.getImage());
        updateCount(helper, item);
        if (item.getIs_current_star()==1){
            helper.setVisible(R.id.ivWeekStarGift,true);
        }else {
            helper.setVisible(R.id.ivWeekStarGift,false);

        }
        //是否是免费礼物
        helper.setVisible(R.id.ivFreeGift, item.getPrice_info().getType() == 3);
        // Applied on full bind too, so a recycled holder reflects the current selection.
        updateSelectedBackground(helper, item);

    }

    private void updateCount(@NonNull BaseViewHolder helper, GiftItemBean item) {
        if (item.getCnt() == 0) {//没有余量

            // Type 1 is priced in cents with a gold icon, type 3 is the free gift with a cooldown,
            // and any other type is priced in diamonds with a diamond icon; every branch sets the
            // icon so a recycled view never keeps the last one.
            switch (item.getPrice_info().getType()) {
                case 1:
                    helper.setText(R.id.tv_count, item.getPrice_info().getCent_cost() + StringHelper.getResourceString(R.string.cent));
                    ((TextView) helper.getView(R.id.tv_count)).setCompoundDrawables(goldIcon, null, null, null);

                    break;

                case 3:
                    // leftSec is in seconds and is converted to milliseconds for getHSTime, e.g.
                    // 90 becomes 90000.
                    int sec = item.getPrice_info().getLeftSec();
                    if (sec > 0) {
                        //剩余时间大于0
                        helper.setText(R.id.tv_count, TimeUtil.getHSTime(sec * 1000));


                    } else {//为0，说明冷却结束，可以使用
                        helper.setText(R.id.tv_count, StringHelper.getResourceString(R.string.free_gift));
                    }
                    ((TextView) helper.getView(R.id.tv_count)).setCompoundDrawables(null, null, null, null);


                    break;

                default:

                    helper.setText(R.id.tv_count, item.getPrice_info().getDiamond_cost() + StringHelper.getResourceString(R.string.diamond));
                    ((TextView) helper.getView(R.id.tv_count)).setCompoundDrawables(diamondIcon, null, null, null);


                    break;
            }

        } else {


            // Owned gifts show the count through the i_have_dynamic format and carry no price
            // icon.
            helper.setText(R.id.tv_count, String.format(StringHelper.getResourceString(R.string.i_have_dynamic), item.getCnt()));
            ((TextView) helper.getView(R.id.tv_count)).setCompoundDrawables(null, null, null, null);

        }
    }


}
