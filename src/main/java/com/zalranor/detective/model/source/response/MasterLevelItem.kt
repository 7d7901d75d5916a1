/*
 * Models a level entry that carries a count and two prices, and showPrice picks one of them by
 * channel.
 */
package com.zalranor.detective.model.source.response

import com.zalranor.detective.utils.ChannelUtils

data class MasterLevelItem(
    val cnt: Int,
    val level: Int,
    val id: String,
    val name: String,
    val price: Float,
    val price_dollar: Float
) {
    /**
     * The getter runs on each read, giving price_dollar on the Google channel and price otherwise.
     */
    val showPrice: Float
        get() = if (ChannelUtils.isGoogleChannel()) {
            price_dollar
        } else {
            price
        }
}
