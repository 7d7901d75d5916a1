/*
 * One task entry with progress counts, button state, and an optional icon and uri.
 */
package com.zalranor.detective.model.source.response

data class MasterTaskItem(
    val btn_enable: Int,
    val btn_label: String,
    val description: String,
    val done_cnt: Int,
    val has_reward: Int,
    val icon: String?,
    val id: Int,
    val is_done: Int,
    val max_cnt: Int,
    val reward: String,
    val title: String,
    val uri: String?
) {
    
    /**
     * These body properties are left out of equals, hashCode and copy.
     */
    var finishAll = false
    var maxLevel = 0            //最高级别
}
