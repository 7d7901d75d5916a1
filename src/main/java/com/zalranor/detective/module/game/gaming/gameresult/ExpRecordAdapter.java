/*
 * Binds each ExpBuff to an item_game_exp_record row, showing its title and its value with a
 * percent sign. GameRecordAdapter uses it for a player's expanded experience bonus list.
 */
package com.zalranor.detective.module.game.gaming.gameresult;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.ExpBuff;

import java.util.List;

/**
 * 游戏内经验记录adapter
 */
public class ExpRecordAdapter extends BaseQuickAdapter<ExpBuff, BaseViewHolder> {


    public ExpRecordAdapter(@Nullable List<ExpBuff> data) {
        super(R.layout.item_game_exp_record, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExpBuff expBuff) {
        bindBuff(baseViewHolder, expBuff);
    }

    protected void bindBuff(BaseViewHolder holder, ExpBuff item) {
        holder.setText(R.id.tv_exp_name, item.getTitle());
        // A value of 15 displays as "15%".
        holder.setText(R.id.tv_exp_count, item.getValue() + "%");
    }

}
