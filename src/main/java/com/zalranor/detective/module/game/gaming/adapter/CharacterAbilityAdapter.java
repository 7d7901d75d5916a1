/*
 * Binds each ability item to a button row. When the list holds exactly one item, the row is a
 * single wide, centered button; otherwise the items form two columns that alternate left and
 * right. The first bind records the row and button widths from the inflated layout, so later binds
 * can restore them after a single-item bind has overwritten them. Each bind also routes the button
 * click to the adapter's child-click listeners and enables the button only for available
 * abilities.
 */
package com.zalranor.detective.module.game.gaming.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.GameData;
import com.zalranor.detective.R;
import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.view.drawable.BackgroundUtil;

/**
 * 角色能力列表 adapter
 */

public class CharacterAbilityAdapter extends BaseQuickAdapter<GameData.AbilityItem, BaseViewHolder> {
    // Widths of a freshly created row and button, taken before any bind changes them.
    private Integer mDefaultRowWidth;
    private int mDefaultBtnWidth;
    protected CharacterAbilityAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameData.AbilityItem item) {
        bindAbility(helper, item);
    }

    protected void bindAbility(BaseViewHolder helper, GameData.AbilityItem ch) {
        Button abilityBtn = helper.getView(R.id.btn_ability);

        helper.addOnClickListener(R.id.btn_ability);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) abilityBtn.getLayoutParams();
        // Null means the defaults have not been taken yet. A reused holder keeps whatever width
        // its last bind gave it, so capturing the widths only once is what lets the multi-item
        // branch undo the 211dp width.
        if (mDefaultRowWidth == null) {
            mDefaultRowWidth = helper.itemView.getLayoutParams().width;
            mDefaultBtnWidth = params.width;
        }
        // The item count is read on every bind, so binding one item and then several switches rows
        // back to the recorded widths.
        if (getItemCount() == 1) {
            helper.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = DisplayUtils.dp2px(abilityBtn.getContext(), 211);
            params.gravity = Gravity.CENTER;
        } else {
            helper.itemView.getLayoutParams().width = mDefaultRowWidth;
            params.width = mDefaultBtnWidth;
            // Two columns: even positions on the left, odd on the right
            if (helper.getAdapterPosition() % 2 == 0) {
                params.gravity = Gravity.LEFT;
            } else {
                params.gravity = Gravity.RIGHT;
            }
        }
        abilityBtn.setBackground(BackgroundUtil.getDrawable(abilityBtn.getContext(), R.drawable.ic_btn_yellow));

        // Unavailable abilities stay visible but disabled, so taps on them do not reach the
        // child-click listener.
        abilityBtn.setEnabled(ch.isAvailable());

        // Reassigning the params makes the changed width and gravity take effect on the next
        // layout.
        abilityBtn.setLayoutParams(params);

        abilityBtn.setText(ch.getName());
    }
}
