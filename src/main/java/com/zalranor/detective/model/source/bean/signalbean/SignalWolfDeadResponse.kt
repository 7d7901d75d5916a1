/*
 * Holds one signal payload: a message, a night flag and optional seat indexes.
 */
package com.zalranor.detective.model.source.bean.signalbean

data class SignalWolfDeadResponse(
    var msg: String,
    var is_night: Boolean,
    var hunter_shot_idx: Int?,
    var idxes: List<Int>?
)
