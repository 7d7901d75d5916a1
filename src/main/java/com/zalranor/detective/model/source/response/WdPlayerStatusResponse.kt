package com.zalranor.detective.model.source.response

/**
 * 玩家数据
 * @property alive_status Int
 * @property vote_idxes List<Int>
 * @property can_vote Boolean
 * @property role Int
 * @property broadcaster_idx Int
 * @property role_word String?
 */
data class WdPlayerStatusResponse(
        val alive_status: Int,
        var vote_idxes: List<Int>,
        val can_vote: Boolean,
        val is_in_vote: Boolean,
        val is_vote_done: Boolean,
        val is_in_pk: Boolean,
        val role: Int,
        val broadcaster_idx: Int,
        val role_word: String?
)
