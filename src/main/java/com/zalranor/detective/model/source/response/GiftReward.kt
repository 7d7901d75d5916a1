/*
 * Wraps a list of GiftEnergyRewardInfo entries as one reward payload.
 */
package com.zalranor.detective.model.source.response

data class GiftReward(val items: List<GiftEnergyRewardInfo>)
