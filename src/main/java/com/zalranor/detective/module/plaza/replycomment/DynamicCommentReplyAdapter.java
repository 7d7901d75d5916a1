/*
 * Fills one reply row from a CommentReplyListItem in the same steps as the comment row: author
 * name, time, content built with the stored listener, VIP badge, like count and icon, gender icon
 * and avatar. Unlike that row, the like state changes only the icon and not the text colour, and
 * no reply count is shown. The avatar, like and content views report child clicks.
 */
package com.zalranor.detective.module.plaza.replycomment;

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

public class DynamicCommentReplyAdapter extends BaseQuickAdapter<DynamicTopicResponse.CommentReplyListItem, BaseViewHolder> {

    /**
     * Passed to fetchShowContent on each bind so the item can build its shown text.
     */
    private DynamicListListener contentCallback;

    public DynamicCommentReplyAdapter(@Nullable List<DynamicTopicResponse.CommentReplyListItem> data, DynamicListListener contentCallback) {
        super(R.layout.item_comment_reply, data);
        this.contentCallback = contentCallback;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DynamicTopicResponse.CommentReplyListItem item) {
        helper.setText(R.id.tv_name, item.getAuthor().getNickname())
                .setText(R.id.tv_time, item.getCreate_time())
                .setText(R.id.tv_content, item.fetchShowContent(contentCallback))
        ;
        ImageView userStatus = helper.getView(R.id.ivUserStatus);
        // Both branches set visibility because holders are reused, so a badge from an earlier row
        // is hidden when this author has no VIP data.
        if (item.getAuthor().getBig_vip() != null) {
            userStatus.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(userStatus, item.getAuthor().getBig_vip().getIcon());
        } else {
            userStatus.setVisibility(View.GONE);
        }
        TextView likeView = helper.getView(R.id.tv_like);
        // Appending an empty string makes the count a String, e.g. 5 shows as "5".
        likeView.setText(item.getLike() + "");
        // Only liked == 1 shows the filled icon; this adapter never sets the text colour, so it
        // stays as the layout defines it.
        if (item.getLiked() == 1) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_liked), null, null, null);
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_nolike), null, null, null);
        }
        ImageView ivSex = helper.getView(R.id.iv_sex);
        // Only gender 1 and 2 set an icon; for other values the icon is cleared.
        if (1 == item.getAuthor().getGender()) {
            ivSex.setImageResource(R.drawable.ic_male);
        } else if (2 == item.getAuthor().getGender()) {
            ivSex.setImageResource(R.drawable.ic_female);
        } else {
            ivSex.setImageDrawable(null);
        }
        CommonHeaderView circleImageView = helper.getView(R.id.iv_header);
        circleImageView.setImages(item.getAuthor().getAvatar(), "");
        // Taps on these ids reach the adapter's item-child click callback, where the view id tells
        // them apart.
        helper.addOnClickListener(R.id.iv_header)
                .addOnClickListener(R.id.tv_like)
                .addOnClickListener(R.id.tv_content);
    }
}
