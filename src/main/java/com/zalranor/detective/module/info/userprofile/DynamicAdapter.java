/*
 * Binds a user's feed rows to one of two layouts, chosen by each item's type. DYNAMIC rows show a
 * post with an optional playbook card, and TELL rows show a short text entry. The constructor
 * registers both layouts with the multi-item base adapter, and convert sends every row through
 * convertDynamic. The owner's avatar and nickname come from one shared userInfo field, which may
 * be null at first and can be set later with setUserInfo. While it is null, rows leave those two
 * views untouched.
 */
package com.zalranor.detective.module.info.userprofile;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.DynamicInfoBean;
import com.zalranor.detective.model.source.bean.DynamicPlaybook;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.utils.ImageLoader2;
import com.zalranor.detective.utils.SpanUtil;
import com.zalranor.detective.view.StarBar;

import java.util.List;

/**
 * 个人主页的adapter
 */

public class DynamicAdapter extends BaseMultiItemQuickAdapter<DynamicAdapter.DynamicItem, BaseViewHolder> {

    /**
     * Shared by every row. When null, the avatar and nickname views are not written at all.
     */
    private UserDetailInfoResponse userInfo;
    /**
     * Taken from the RecyclerView and used as the Glide context for cover loads.
     */
    private Context context;

    public DynamicAdapter(RecyclerView recyclerView, List<DynamicItem> data) {
        // No owner info yet, so rows skip the avatar and name until setUserInfo is called.
        this(recyclerView, null, data);
    }

    public DynamicAdapter(RecyclerView recyclerView, UserDetailInfoResponse userInfo, List<DynamicItem> data) {
        super(data);
        this.userInfo = userInfo;
        // Maps each DynamicItem type constant to its row layout. An item whose type matches
        // neither constant reaches the default branch of convertDynamic and binds nothing.
        addItemType(DynamicItem.DYNAMIC, R.layout.user_profile_dynamic_item_layout_v2);
        addItemType(DynamicItem.TELL, R.layout.user_profile_tell_item_layout_v2);
        context = recyclerView.getContext();
    }

    /**
     * Only swaps the field and does not redraw anything. Rows that are already bound change only
     * when they are bound again, for example after notifyDataSetChanged.
     */
    public void setUserInfo(UserDetailInfoResponse userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicAdapter.DynamicItem item) {
        convertDynamic(helper, item);
    }

    protected void convertDynamic(BaseViewHolder helper, DynamicAdapter.DynamicItem item) {
        switch (item.getItemType()) {
            case DynamicItem.DYNAMIC: {
                helper.getItemViewType();
                DynamicInfoBean infoBean = item.getInfo();
                // A null info blanks the time, content and playbook views, so a recycled row does
                // not keep the previous post.
                if (infoBean != null) {
                    helper.setText(R.id.tv_dynamic_time, SpanUtil.formatTime(SpanUtil.formatTime(item.getInfo().getUpdated_at())));
                    helper.setText(R.id.tv_dynamic_content, item.getInfo().getContent());
                    DynamicPlaybook playbook = infoBean.getPlaybook();
                    if (playbook != null) {
                        StarBar starBar = helper.getView(R.id.sb_dynamic_price);
                        // Float.valueOf throws if the mark cannot be read as a number. The bar
                        // gets half the mark, so a mark of 8 shows 4.0 stars.
                        starBar.setStarMark(Float.valueOf(playbook.getMark()) / 2);
                        helper.setText(R.id.iv_play_book_name, playbook.getName());
                        helper.setText(R.id.tv_play_role, "扮演：" + playbook.getRole_name());
                        // Each %Ns here sets a minimum width, not an argument position, so the
                        // four values appear in order. For example, 6, A, B, C gives "(6/A/B/C)",
                        // and a null value prints as "null".
                        String tag = String.format("(%1s/%2s/%3s/%4s)", playbook.getMax_player(), playbook.getType_style(), playbook.getType_time(), playbook.getLevel());
                        // Removes every space, including spaces inside the values themselves.
                        tag = tag.replace(" ", "");
                        helper.setText(R.id.tv_play_book_tag, tag);
                        ImageView imageView = helper.getView(R.id.iv_play_book_cover);

                        Glide.with(context)
                                .load(item.getInfo().getPlaybook().getImage())
                                .into(imageView);
                    } else {
                        // The views are recycled, so a post without a playbook must reset the card
                        // left by an earlier binding.
                        clearPlaybook(helper);
                    }
                    if (userInfo != null) {
                        ImageView avatarView = helper.getView(R.id.iv_avatar);
                        ImageLoader2.load(avatarView, userInfo.getAvatar());
                        helper.setText(R.id.tv_user_name, userInfo.getNickname());
                    }
                } else {
                    helper.setText(R.id.tv_dynamic_time, "");
                    helper.setText(R.id.tv_dynamic_content, "");
                    clearPlaybook(helper);
                }
                break;
            }
            // TELL items must carry a non-null info, because getContent is called without a check.
            case DynamicItem.TELL: {
                helper.setText(R.id.tv_tell_content, item.getInfo().getContent());
                // TELL rows show the creation time, while DYNAMIC rows show the update time.
                String timeText = SpanUtil.formatTime(SpanUtil.formatTime(item.getInfo().getCreated_at()));
                helper.setText(R.id.tv_tell_time, timeText);
                if (userInfo != null) {
                    ImageView avatarView = helper.getView(R.id.iv_avatar);
                    ImageLoader2.load(avatarView, userInfo.getAvatar());
                    helper.setText(R.id.tv_user_name, userInfo.getNickname());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resets every playbook view. Glide's clear cancels any pending load for the cover, so a slow
     * request from an earlier binding cannot land in this recycled view.
     */
    private void clearPlaybook(BaseViewHolder helper) {
        StarBar starBar = helper.getView(R.id.sb_dynamic_price);
        starBar.setStarMark(0f);
        helper.setText(R.id.iv_play_book_name, "");
        helper.setText(R.id.tv_play_role, "");
        helper.setText(R.id.tv_play_book_tag, "");
        ImageView imageView = helper.getView(R.id.iv_play_book_cover);
        Glide.with(context).clear(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * Pairs a row type with its data. The type constants are package-private, so only this package
     * can build typed items.
     */
    public static class DynamicItem implements MultiItemEntity {
        static final int DYNAMIC = 0;
        static final int TELL = 1;
        private int itemType;
        private DynamicInfoBean info;

        public DynamicItem(int type, DynamicInfoBean info) {
            this.itemType = type;
            this.info = info;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public DynamicInfoBean getInfo() {
            return info;
        }
    }
}
