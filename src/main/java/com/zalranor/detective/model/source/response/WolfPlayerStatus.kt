/*
 * Holds one player's status: alive state, role, vote and skill flags; only can_vote is mutable,
 * and vote_idxes may be null.
 */
package com.zalranor.detective.model.source.response

data class WolfPlayerStatus(
        val alive_status: Int,
        val broadcaster_idx: Int,
        var can_vote: Boolean,
        val is_in_pk: Boolean,
        val is_in_vote: Boolean,
        val is_vote_done: Boolean,
        val can_use_skill: Boolean,
        val role: Int,
        val vote_idxes: List<Int>?
)
