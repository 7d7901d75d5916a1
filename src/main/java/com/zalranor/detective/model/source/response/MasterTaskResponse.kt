/*
 * Bundles the task list with the score, the level limit and the week title.
 */
package com.zalranor.detective.model.source.response

data class MasterTaskResponse(
    val items: List<MasterTaskItem>,
    val score: MasterTaskScore,
    val level_limit: PlayMasterLevelLimitRes,
    val week_title: String
)
