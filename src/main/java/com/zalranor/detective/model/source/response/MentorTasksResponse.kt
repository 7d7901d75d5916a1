/*
 * Wraps the list of MentorTaskItem entries for a mentor task response.
 */
package com.zalranor.detective.model.source.response

data class MentorTasksResponse(val items: List<MentorTaskItem>)
