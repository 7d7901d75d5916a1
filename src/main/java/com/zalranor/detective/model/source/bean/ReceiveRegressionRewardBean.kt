/*
 * Wraps a single string task_id in an immutable data class.
 */
package com.zalranor.detective.model.source.bean

data class ReceiveRegressionRewardBean(
    val task_id: String
)
