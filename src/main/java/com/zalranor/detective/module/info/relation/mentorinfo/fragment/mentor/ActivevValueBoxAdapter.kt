/*
 * Renders weekly activity reward boxes. Each row gets a box image chosen from both its position
 * and its is_receive state, and a tvState label whose text and color follow is_receive alone.
 * State 0 shows the activity threshold in translucent grey, state 1 a to-be-claimed label in
 * yellow, and state 2 a claimed label in the same grey.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.ActiveWeeklyActiveReward

class ActivevValueBoxAdapter(private val context: Context, list: List<ActiveWeeklyActiveReward>) :
    BaseQuickAdapter<ActiveWeeklyActiveReward, BaseViewHolder>(R.layout.item_mentor_active_value, list) {
    override fun convert(helper: BaseViewHolder, item: ActiveWeeklyActiveReward) {
        convertValueBox(helper, item)
    }

    /**
     * The box image depends on both the row position and is_receive, and positions 0 to 5 each
     * have their own drawables for states 1 and 2.
     */
    protected fun convertValueBox(helper: BaseViewHolder, item: ActiveWeeklyActiveReward) {
        val tvStates = helper.getView<TextView>(R.id.tvState)
        val ivPageState = helper.getView<ImageView>(R.id.ivPageState)
        // helper.position selects which box artwork to use; rows at index 6 or beyond match no
        // branch and get no image from this method.
        if (helper.position == 0) {
            // Any is_receive value other than 0, 1 or 2 leaves the image unchanged as well.
            if (item.is_receive == 0) {
                // State 0 uses the same shared drawable at every position; only states 1 and 2
                // have a distinct drawable per box number.
                ivPageState.setImageResource(R.drawable.ic_treasure_box_no_receive)
            } else if (item.is_receive == 1) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_one_receive)
            } else if (item.is_receive == 2) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_one_received)
            }
        } else if (helper.position == 1) {
            if (item.is_receive == 0) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_no_receive)
            } else if (item.is_receive == 1) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_two_receive)
            } else if (item.is_receive == 2) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_two_received)
            }
        } else if (helper.position == 2) {
            // For example, the third row (position 2) with is_receive 2 shows
            // ic_treasure_box_three_received, and with is_receive 0 the shared no_receive box.
            if (item.is_receive == 0) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_no_receive)
            } else if (item.is_receive == 1) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_three_receive)
            } else if (item.is_receive == 2) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_three_received)
            }
        } else if (helper.position == 3) {
            if (item.is_receive == 0) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_no_receive)
            } else if (item.is_receive == 1) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_four_receive)
            } else if (item.is_receive == 2) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_four_received)
            }
        } else if (helper.position == 4) {
            if (item.is_receive == 0) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_no_receive)
            } else if (item.is_receive == 1) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_five_receive)
            } else if (item.is_receive == 2) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_five_received)
            }
        } else if (helper.position == 5) {
            if (item.is_receive == 0) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_no_receive)
            } else if (item.is_receive == 1) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_six_receive)
            } else if (item.is_receive == 2) {
                ivPageState.setImageResource(R.drawable.ic_treasure_box_six_received)
            }
        }

        // The label is set independently of position, so it applies to every row, including those
        // past index 5 that got no image.
        if (item.is_receive == 0) {
            // State 0 shows the item's active value as plain text; an active of 60 shows "60".
            helper.setText(R.id.tvState, item.active.toString())
            // The eight-digit hex is ARGB, whose leading byte sets alpha, so this grey is partly
            // transparent; Color.parseColor accepts both the six- and eight-digit forms.
            tvStates.setTextColor(Color.parseColor("#B38E8E8E"))
        } else if (item.is_receive == 1) {
            // The label reads "to be claimed", and the yellow here is the only non-grey color in
            // the three states, so pending rows stand out.
            tvStates.text = "待领取"
            tvStates.setTextColor(Color.parseColor("#FFCD34"))
        } else if (item.is_receive == 2) {
            tvStates.text = "已领取"
            // Claimed rows reuse the grey from state 0.
            tvStates.setTextColor(Color.parseColor("#B38E8E8E"))
        }

    }
}
