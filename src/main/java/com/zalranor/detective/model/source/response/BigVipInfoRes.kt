/*
 * Holds a membership expiry value expired_at together with its icon.
 */
package com.zalranor.detective.model.source.response

data class BigVipInfoRes(
    val expired_at: Long,
    val icon: String
)
