/*
 * Binds one clue (a CaseInfo) to a row of item_game_clue. A row shows a tip marker unless the
 * ClueFilter accepts the clue. It shows the summary and author, with keyword matches highlighted
 * when a keyword is set, and switches a video icon, a first-item tag and a note marker from the
 * clue's fields and from PlayBookManager. The filter and keyword are adapter state read on every
 * bind, so set them before rows are bound or rebound.
 */
package com.zalranor.detective.module.game.gaming.clueFragment;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.utils.extract.PlayBookManager;

public class ClueAdapter extends BaseQuickAdapter<DetectiveProto.CaseInfo, BaseViewHolder> {
    /**
     * Decides per row whether the tip stays hidden; while it is null every row shows the tip.
     */
    private ClueFilter clueFilter;
    private String keyword = null;
    private int highlightColor = Color.parseColor("#3698C1");

    public ClueAdapter() {
        super(R.layout.item_game_clue);
    }

    public void setClueFilter(ClueFilter clueFilter) {
        this.clueFilter = clueFilter;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, DetectiveProto.CaseInfo item) {

        if (clueFilter == null || (!clueFilter.matches(item))) {
            helper.setVisible(R.id.dv_tip, true);
        } else {
            helper.setVisible(R.id.dv_tip, false);
        }
        if (TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.tv_clue_content, item.getSummary());
            helper.setText(R.id.gtv_title, item.getAuthor());
        } else {
            helper.setText(R.id.tv_clue_content, StringHelper.highlightMatches(item.getSummary(), keyword, highlightColor, 0, 0));
            helper.setText(R.id.gtv_title, StringHelper.highlightMatches(item.getAuthor(), keyword, highlightColor, 0, 0));
        }
        // setGone takes a visible flag here: an empty footer removes the video icon from the
        // layout, and any other footer shows it.
        if (TextUtils.isEmpty(item.getFooter())) {
            helper.setGone(R.id.iv_video_clue, false);
        } else
            helper.setGone(R.id.iv_video_clue, true);
        // Only the first entry of the items list becomes the tag; an empty list or blank first
        // entry makes the tag invisible while it keeps its space.
        if (item.getItemsList() != null && item.getItemsList().size() >= 1 && !TextUtils.isEmpty(item.getItems(0))) {
            helper.setVisible(R.id.tv_clue_tag, true);
            helper.setText(R.id.tv_clue_tag, item.getItems(0));
        } else
            helper.setVisible(R.id.tv_clue_tag, false);
        // The note marker is laid out only when PlayBookManager reports a note keyed by this
        // clue's title.
        helper.setGone(R.id.tvNote, PlayBookManager.getInstance().hasNoteFor(item.getTitle()));
    }

}
