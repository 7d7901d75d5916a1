/*
 * Binds authors into a ranking list in one of two modes fixed at construction: rankType 0 uses the
 * vote layout and shows the author's rank, while any other value uses the follow layout and shows
 * a follow or followed button. The avatar, the nickname and the child click targets are set in
 * both modes.
 */
package com.zalranor.detective.module.playbook.playbookdetail;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.AuthorDetailResponse;
import com.zalranor.detective.model.source.response.FollowState;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.List;

/**
 * 作者排行榜
 */

public class AuthorAdapter extends BaseQuickAdapter<AuthorDetailResponse, BaseViewHolder> {

    private final int textColor;
    private int rankType;

    public AuthorAdapter(@Nullable List<AuthorDetailResponse> data, int textColor, int rankType) {
        // The layout is chosen from rankType once here; bindAuthor branches on the same value, so
        // layout and binding always agree.
        super(rankType == 0 ? R.layout.item_author_rank_vote : R.layout.item_author_rank_follow, data);
        this.textColor = textColor;
        this.rankType = rankType;
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthorDetailResponse item) {
        bindAuthor(helper, item);
    }


    protected void bindAuthor(BaseViewHolder helper, AuthorDetailResponse item) {
        ImageLoader.loadCircleUrlWithPlaceholder((ImageView) helper.getView(R.id.iv_avatar), item.getAvatar(), R.drawable.ic_default_oval_avatar);
        if (rankType == 0) {
            TextView totalVoteTextView = (TextView) helper.getView(R.id.tv_author_rank);
            // setText resets the view first, so the append below does not add to text left over
            // from a recycled row.
            totalVoteTextView.setText(StringHelper.getResourceString(R.string.author_up));
            // A vote_rank of 0 means unranked: rank 3 appends no_point followed by "3" in
            // textColor, while 0 appends the not_list text instead.
            if (item.getVote_rank() != 0) {
                totalVoteTextView.append(StringHelper.createColoredText(StringHelper.getResourceString(R.string.no_point) + item.getVote_rank(), textColor));
            } else {
                totalVoteTextView.append(StringHelper.createColoredText(StringHelper.getResourceString(R.string.not_list), textColor));
            }
        } else {
            if (FollowState.Companion.hasFollow(item.getFollowState())) {
                helper.setText(R.id.tv_vote, StringHelper.getResourceString(R.string.has_followed)).setBackgroundRes(R.id.tv_vote, R.drawable.bg_radius_15_solid_d5d5d5);
            } else {
                helper.setText(R.id.tv_vote, StringHelper.getResourceString(R.string.follow)).setBackgroundRes(R.id.tv_vote, R.drawable.bg_radius_15_solid_yellow);
            }
        }
        helper.setText(R.id.tv_author_name, item.getNickname());
        // Each id registered here reports taps to the adapter's item-child click listener rather
        // than to the row click.
        helper.addOnClickListener(R.id.tv_vote);
        helper.addOnClickListener(R.id.iv_avatar);
        helper.addOnClickListener(R.id.tv_author_name);
        helper.addOnClickListener(R.id.tv_author_rank);
    }
}
