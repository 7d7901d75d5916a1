/*
 * Describes one reward pack: its goal and reward flags, current and previous cap and buff values,
 * and optional items.
 */
package com.zalranor.detective.model.source.response

class MentorBagRewardResponse(
    val pack_id: String,
    val icon: String,
    val name: String,
    val description: String,
    val is_done: Int,//等于 1 表示已经完成了目标
    val has_reward: Int,//等于 1 表示已经领取过奖励
    val max_apprentice_cnt: Int,
    val exp_buff_percent: String,
    val max_apprentice_cnt_last: Int,
    val exp_buff_percent_last: String,
    val items: List<MentorItemResponse>?
) {
    fun getState(): Int {//2：已领取奖励，1：已完成目标，0：未完成
        // The reward flag is checked first, so has_reward 1 with is_done 0 still gives 2; any
        // value other than 1 counts as unset.
        if (has_reward==1){
            return 2
        }else if (is_done==1){
            return 1
        }
        return 0
    }
}
