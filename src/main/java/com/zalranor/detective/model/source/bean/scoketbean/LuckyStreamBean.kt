/*
 * Pairs a nullable stream name with a nullable Gson JsonObject payload, and its companion defines
 * four fixed string constants.
 */
package com.zalranor.detective.model.source.bean.scoketbean

import com.google.gson.JsonObject

data class LuckyStreamBean(
        val stream: String?,
        val data: JsonObject?
) {
    companion object {
        const val chestTaskRecord = "chestTaskRecord"
        const val chestTaskLucky = "chestTaskLucky"
        const val giftEnergyProgress = "giftBoxEnergyProgress"
        const val giftEnergyBuy = "giftBoxEnergyBuy"
    }
}
