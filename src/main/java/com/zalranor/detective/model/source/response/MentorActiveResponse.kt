/*
 * Carries daily and weekly activity figures (self, inherited, total, upper limit), with one reward
 * list per period, both using the same element type.
 */
package com.zalranor.detective.model.source.response

data class MentorActiveResponse(
    val dail_active_reward: List<ActiveWeeklyActiveReward>,
    val daily_inherit: Int,
    val daily_self: Int,
    val daily_total: Int,
    val daily_upper_limit: Int,
    val weekly_active_reward: List<ActiveWeeklyActiveReward>,
    val weekly_inherit: Int,
    val weekly_self: Int,
    val weekly_total: Int,
    val weekly_upper_limit: Int,
    val is_sign:String
)
