/*
 * Binds score breakdown rows for ScoreDetailsDialogFragment. Rows whose item has a mainline show
 * the player's answer with a marker, plus the correct answer when wrong. Rows without one use the
 * extra layout, and only the first extra row bound shows the tvwai header. Positive scores get a
 * leading plus sign.
 */
package com.zalranor.detective.module.game.gaming.gameresult;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.ScoreDetail;

import java.util.List;

public class ScoreDetailsAdapter extends BaseQuickAdapter<ScoreDetail, BaseViewHolder> {
    /**
     * These two fields last for the adapter's life: the first extra row ever bound fixes the
     * position that carries the header, so later rebinds of other rows do not move it.
     */
    boolean hasFirstExtra = false;
    private int firstExtraPosition;

    @Override
    protected void convert(BaseViewHolder helper, ScoreDetail item) {
        convertItem(helper, item);
    }

    public ScoreDetailsAdapter(@Nullable List data) {
        super(R.layout.item_game_details_record, data);
    }

    protected void convertItem(BaseViewHolder helper, ScoreDetail item) {
        // For example, 5 gives "+5", -3 gives "-3" and 0 gives "0"; the reason is numbered from
        // the adapter position, so position 0 reads "1." before the reason.
        helper.setText(R.id.tv_sum_score, (item.getScore() > 0 ? "+" : "") + item.getScore());
        helper.setText(R.id.tv_exp_name, (helper.getAdapterPosition() + 1) + "." + item.getReason());

        if (null == item.getMainline()) {


            if (!hasFirstExtra) {
                hasFirstExtra = true;
                firstExtraPosition = helper.getAdapterPosition();
            }

            // Visibility is set on both branches because recycled views keep the state of their
            // previous row.
            if (firstExtraPosition == helper.getAdapterPosition()) {
                helper.setVisible(R.id.tvwai, true);
            } else {
                helper.setVisible(R.id.tvwai, false);
            }

            helper.setVisible(R.id.rlExtra, true);
            helper.setVisible(R.id.rlMainLine, false);

            helper.setText(R.id.tvExtraName, item.getReason());

            helper.setText(R.id.tvExtraScore, (item.getScore() > 0 ? "+" : "") + item.getScore());


        } else {

            helper.setVisible(R.id.rlMainLine, true);

            helper.setVisible(R.id.rlExtra, false);

            helper.setVisible(R.id.iv_whrther_right, true);
            helper.setVisible(R.id.tv_exp_name, true);
            helper.setText(R.id.tv_exp_count, item.getMainline().getMy_ans());

            TextView answer = helper.getView(R.id.tv_right_answers);
            // An is_correct of 1 shows ic_gou, 0 shows ic_cha with the right answer visible, and
            // any other value hides the answer and shows ic_kaifang.
            if (item.getMainline().is_correct() == 1) {
                answer.setVisibility(View.GONE);
                helper.setImageResource(R.id.iv_whrther_right, R.drawable.ic_gou);
            } else if (item.getMainline().is_correct() == 0) {
                answer.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_right_answers, item.getMainline().getAns());
                helper.setImageResource(R.id.iv_whrther_right, R.drawable.ic_cha);

            } else {
                answer.setVisibility(View.GONE);
                helper.setImageResource(R.id.iv_whrther_right, R.drawable.ic_kaifang);
            }
        }
    }
}
