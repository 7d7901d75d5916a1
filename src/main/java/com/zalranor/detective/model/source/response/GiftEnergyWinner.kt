/*
 * Identifies one winner by user id, nickname and avatar string.
 */
package com.zalranor.detective.model.source.response

data class GiftEnergyWinner(
        val avatar: String,
        val nickname: String,
        val uid: String
)
