/*
 * Wraps one list of behavior log entries under items.
 */
package com.zalranor.detective.model.source.response

data class MentorBehaviorLogRequest(val items: List<MentorBehaviorLogItem>)
