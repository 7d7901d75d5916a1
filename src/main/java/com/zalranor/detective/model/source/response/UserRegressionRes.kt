/*
 * Response record holding a task list, where each task carries one reward.
 */
package com.zalranor.detective.model.source.response

data class UserRegressionRes(
        val all_reward: Int,
        val description: String,
        val id: Int,
        val name: String,
        val tasks: List<UserRegressionTask>,
        val uri: String?
)
