/*
 * Binds a horizontal row of playbook characters, each showing a circular avatar and a name. One
 * row is marked as selected with a yellow avatar border and the selected text color, and every
 * other row gets a white border and the normal color. The selected index lives only in this
 * adapter, and setting it does not redraw any row.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostreadplaybook.PlaybookCharacterBean;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.List;

/**
 * 水平的角色列表
 */
public class HorPlayersAdapter extends BaseQuickAdapter<PlaybookCharacterBean, BaseViewHolder> {

    /**
     * Compared with the holder's adapter position on each bind. It starts at 0, so the first row
     * shows as selected until another index is set.
     */
    private int selectedPosition;
    private final int selectedColor;
    private final int normalColor;

    public HorPlayersAdapter(@Nullable List<PlaybookCharacterBean> data, @ColorInt int normalColor, @ColorInt int selectedColor) {
        super(R.layout.item_read_playbook_unlocked_character, data);
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    /**
     * Only stores the index. The caller must notify the adapter (for example for the old and new
     * positions) before the highlight visibly moves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlaybookCharacterBean item) {
        convertCharacter(helper, item);
    }

    /**
     * The name color and avatar border are set in both branches, so a recycled holder never keeps
     * the highlight of the row it showed before.
     */
    protected void convertCharacter(BaseViewHolder helper, PlaybookCharacterBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_character_avatar);
        ImageLoader.loadCircleUrl(ivAvatar, item.getAvatar());
        TextView nameTv = helper.getView(R.id.tv_character_name);
        nameTv.setText(item.getName());
        if (selectedPosition == helper.getAdapterPosition()) {
            ivAvatar.setBackgroundResource(R.drawable.bg_round_border_yellow);
            nameTv.setTextColor(selectedColor);
        } else {
            ivAvatar.setBackgroundResource(R.drawable.bg_round_border_white);
            nameTv.setTextColor(normalColor);
        }
    }
}
