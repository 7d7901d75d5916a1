/*
 * Formats order prices, picking dollar or yuan fields when ChannelUtils reports the Google
 * channel.
 */
package com.zalranor.detective.model.source.response

import android.text.TextUtils
import com.zalranor.detective.utils.ChannelUtils

class RmbOrderPriceInfo(
    val id: String,
    val name: String,
    val price: String,
    val price_dollar: String,
    val ori_price: String?,
    val ori_price_dollar: String?
) {
    /**
     * Bare number: price_dollar on the Google channel, else price.
     */
    val showPrice: String
        get() {
            return if (ChannelUtils.isGoogleChannel()) price_dollar else price
        }

    val showPriceWithUnit: String
        get() {
            return if (ChannelUtils.isGoogleChannel()) "$ $price_dollar" else "¥ $price"
        }

    /**
     * Empty when the matching original price is null or empty; for example, ori_price "9" gives "¥
     * 9" off the Google channel.
     */
    val originShowPriceWithUnit: String
        get() {
            return if (ChannelUtils.isGoogleChannel()) {
                if (TextUtils.isEmpty(ori_price_dollar)) "" else "$ $ori_price_dollar"
            } else {
                if (TextUtils.isEmpty(ori_price)) "" else "¥ $ori_price"
            }
        }
}
