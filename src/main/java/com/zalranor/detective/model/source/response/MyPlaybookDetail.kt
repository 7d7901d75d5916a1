/*
 * Holds one playbook entry's author, image, player count, type, level and mark fields.
 */
package com.zalranor.detective.model.source.response

/**
 * All fields are mutable with empty, zero or null defaults.
 */
data class MyPlaybookDetail(
    var mine_status: PlaybookMineStatusRes? = null,
    var palletColor: Int = 0,
    var id: String = "",
    var avatar: String = "",
    var nickName: String = "",
    var image: String = "",
    var name: String = "",
    var num_players: Int = 0,
    var type_style: String = "",
    var type_time: String = "",
    var level: String = "",
    var mark: String = "",
    var mark_cnt: Int = 0
)
