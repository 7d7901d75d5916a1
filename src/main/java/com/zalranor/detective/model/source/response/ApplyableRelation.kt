/*
 * Describes one relation kind a user may apply for, with its limits.
 */
package com.zalranor.detective.model.source.response

data class ApplyableRelation(
    val can_apply: Int,
    val icon: String,
    val id: Int,
    val intimacy_limit: Int,
    val max_count: Int,
    val name: String
)
