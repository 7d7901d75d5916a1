/*
 * Immutable data class carrying one integer active_id, and equality compares that field.
 */
package com.zalranor.detective.model.source.bean

data class ActiveRewardRequest(
        val active_id: Int
)
