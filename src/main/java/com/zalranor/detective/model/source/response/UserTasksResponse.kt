/*
 * Wraps the list of TaskItemResponse entries that a tasks reply returns.
 */
package com.zalranor.detective.model.source.response

data class UserTasksResponse(val items: List<TaskItemResponse>)
