/*
 * Describes one reward entry: a user id, avatar, gift box id and message.
 */
package com.zalranor.detective.model.source.response

data class GiftEnergyRewardInfo(
        val avatar: String,
        val gift_box_id: Int,
        val msg: String,
        val uid: String
)
