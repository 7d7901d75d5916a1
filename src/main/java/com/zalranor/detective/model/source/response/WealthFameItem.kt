/*
 * Row of a wealth fame list with user identity plus date_str, exp, use_coin and level.
 */
package com.zalranor.detective.model.source.response

data class WealthFameItem(
        val uid: String,
        val nickname: String,
        val avatar: String,
        val date_str: String,
        val exp: Long,
        val use_coin: Int,
        val level: Int
)
