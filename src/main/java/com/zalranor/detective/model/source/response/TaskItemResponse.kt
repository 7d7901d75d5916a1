/*
 * Holds one task entry and derives a 0, 1 or 2 state from its flags.
 */
package com.zalranor.detective.model.source.response

data class TaskItemResponse(
    val description: String,
    val has_reward: Int,
    val id: Int,
    val is_done: Int,
    val reward_amount: Int,
    val uri: String
) {
    //是否是充值渠道
    var isRecharge: Boolean = false
    val state: Int
        get() {
            // The reward flag is checked first, so has_reward 1 yields 2 even when is_done is 0.
            if (has_reward == 1) return 2
            if (is_done == 1) return 1
            return 0
        }
}
