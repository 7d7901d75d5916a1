/*
 * One playbook entry in a list; both counts default to 0, and user_status alone is mutable.
 */
package com.zalranor.detective.model.source.response

data class OfflinePlaybookItem(
    val id: String,
    val image: String,
    val name: String,
    val player_cnt: Int = 0,
    val store_cnt: Int = 0,
    val tags: List<String>,
    val resources: List<String>,
    var user_status: Int,
    val want_play_cnt: Int,
)
