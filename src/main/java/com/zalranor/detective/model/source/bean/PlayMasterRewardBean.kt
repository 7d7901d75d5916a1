package com.zalranor.detective.model.source.bean

/**
 * Body of claiming a play-master reward.
 */
data class PlayMasterRewardBean(val id: Int)
