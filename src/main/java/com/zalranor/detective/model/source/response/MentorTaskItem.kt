/*
 * Describes one mentor task and derives its state from has_reward and is_done.
 */
package com.zalranor.detective.model.source.response

data class MentorTaskItem(
    val current_progress: Int,
    val has_reward: Int,
    val id: Int,
    val is_done: Int,
    val name: String,
    val progress_target: Int,
    val reward_coins: Int,
    val uri: String,
) {
    //0-未完成，1-已完成，2-已领取
    val state: Int get() {
        // has_reward 1 gives 2 even when is_done is 0.
        return if (has_reward == 1) {
            2
        } else if (is_done == 1) {
            1
        } else
            0
    }
}
