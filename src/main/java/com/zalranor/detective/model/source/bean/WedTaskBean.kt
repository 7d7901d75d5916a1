/*
 * Pairs a required proposal id string with an integer task id.
 */
package com.zalranor.detective.model.source.bean

data class WedTaskBean(
        val propose_id: String,
        val task_id: Int
)
