/*
 * Fills one comment row from a DynamicCommentItem each time BaseQuickAdapter binds a reused
 * holder. convert sets the author's name, the time and the content text, then the VIP badge, the
 * like count and its styling, the reply count, the gender icon and the avatar. It ends by
 * registering three views for child clicks. The stored listener is handed to the item whenever its
 * shown content is built.
 */
package com.zalranor.detective.module.plaza.dynamiccomment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.module.plaza.dynamiclist.DynamicListListener;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.CommonHeaderView;

import java.util.List;

/**
 * 动态评论
 */

public class DynamicCommentAdapter extends BaseQuickAdapter<DynamicTopicResponse.DynamicCommentItem, BaseViewHolder> {

    /**
     * Kept for the adapter's lifetime and passed to fetchShowContent on every bind.
     */
    private DynamicListListener contentCallback;

    public DynamicCommentAdapter(@Nullable List<DynamicTopicResponse.DynamicCommentItem> data, DynamicListListener contentCallback) {
        super(R.layout.item_dynamic_comment, data);
        this.contentCallback = contentCallback;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicCommentItem item) {
        helper.setText(R.id.tv_name, item.getAuthor().getNickname())
                .setText(R.id.tv_time, item.getCreate_time())
                .setText(R.id.tv_content, item.fetchShowContent(contentCallback))
        ;
        // Both branches set visibility because holders are reused; without the GONE branch, a
        // badge from an earlier row would stay on a row whose author has no VIP data.
        ImageView userStatus = helper.getView(R.id.ivUserStatus);
        if (item.getAuthor().getBig_vip() != null) {
            userStatus.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(userStatus, item.getAuthor().getBig_vip().getIcon());
        } else {
            userStatus.setVisibility(View.GONE);
        }

        TextView likeView = helper.getView(R.id.tv_like);
        // Appending an empty string turns the count into a String, so setText shows the number as
        // text, e.g. 12 as "12".
        likeView.setText(item.getLike() + "");
        // Only a liked value of exactly 1 gives the red colour and the filled icon; 0 or any other
        // value gets the gray colour and the unfilled icon.
        if (item.getLiked() == 1) {
            likeView.setTextColor(mContext.getResources().getColor(R.color.red_prais));
            likeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_liked), null, null, null);
        } else {
            likeView.setTextColor(mContext.getResources().getColor(R.color.gray_v4));
            likeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_nolike), null, null, null);
        }
        TextView replyCountView = helper.getView(R.id.tv_reply_count);
        // INVISIBLE rather than GONE keeps the view's space in the layout when there are 0
        // replies; 3 replies shows as "3" followed by the fixed suffix.
        if (item.getReplys_num() > 0) {
            replyCountView.setVisibility(View.VISIBLE);
            replyCountView.setText(item.getReplys_num() + "回复");
        } else {
            replyCountView.setVisibility(View.INVISIBLE);

        }
        ImageView ivSex = helper.getView(R.id.iv_sex);
        // Any gender other than 1, including 0, gets the female icon here.
        if (1 == item.getAuthor().getGender()) {
            ivSex.setImageResource(R.drawable.ic_male);
        } else {
            ivSex.setImageResource(R.drawable.ic_female);
        }
        CommonHeaderView headerView = helper.getView(R.id.iv_header);
        DynamicTopicResponse.DynamicCommentItemAuthor author = item.getAuthor();
        headerView.setImages(author.getAvatar(), author.getAvatar_mask());
        // Taps on these ids reach the adapter's item-child click callback, where the view id tells
        // avatar, like and content taps apart.
        helper.addOnClickListener(R.id.iv_header)
                .addOnClickListener(R.id.tv_like)
                .addOnClickListener(R.id.tv_content);
    }
}
