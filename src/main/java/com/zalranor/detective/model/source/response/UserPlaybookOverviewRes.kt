package com.zalranor.detective.model.source.response

/**
 * 用户剧本总览
 */
data class UserPlaybookOverviewRes(
    val all_cnt: Int,
    val played_cnt: Int,
    val all_percent: Int,
    val played_percent: Int,
    val type_percent: List<UserPlaybookTypePercent>,
    val unplayed_cnt: Int,
    val want_cnt: Int,
    val commented_cnt: Int
)
