package com.zalranor.detective.model.source.response

/**
 * One box of the daily or weekly active-value rewards: the value it needs, its prop, and whether
 * it was claimed (0 not reached, 1 claimable, 2 claimed).
 */
data class ActiveWeeklyActiveReward(
    val id: Int,
    val active: Int,
    val prop_id: Int,
    val number: Int,
    var is_receive: Int
)
