package com.zalranor.detective.model.source.bean

/**
 * Body of claiming a mentor reward pack.
 */
data class MentorBagRewardBean(val pack_id: String)
