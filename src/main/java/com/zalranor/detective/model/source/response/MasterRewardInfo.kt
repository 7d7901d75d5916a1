/*
 * One reward entry with its count, labels, icon, ids and status flags.
 */
package com.zalranor.detective.model.source.response

data class MasterRewardInfo(
    var cnt: Int,
    val cnt_label: String,
    val description: String,
    var has_reward: Int,
    val icon: String,
    val id: Int,
    val prop_id: Int,
    val is_done: Int,
    val name: String,
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var extraCnt: Int = 0
}
