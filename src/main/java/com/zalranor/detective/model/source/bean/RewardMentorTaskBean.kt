/*
 * Plain class, not a data class, so equality between instances is by reference.
 */
package com.zalranor.detective.model.source.bean

class RewardMentorTaskBean(
    val task_id: String,
    val mentor_relation_id: Int
)
