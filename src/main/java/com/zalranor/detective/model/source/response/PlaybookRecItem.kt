/*
 * Groups one playbook entry's display, price, count and status values as immutable properties,
 * plus a nested PlaybookSimplePriceInfo.
 */
package com.zalranor.detective.model.source.response

/**
 * cost, discount and ori_cost also appear in price_info, and nothing here keeps both copies equal.
 */
data class PlaybookRecItem(
        val cost: Int,
        val custom_tag: String,
        val discount: String,
        val id: String,
        val image: String,
        val level: String,
        val mark: String,
        val mark_cnt: Int,
        val name: String,
        val num_players: Int,
        val ori_cost: Int,
        val pay_type: Int,
        val praise_cnt: Int,
        val price_info: PlaybookSimplePriceInfo,
        val sale_volume: Int,
        val share_price: String,
        val status: Int,
        val type_style: String,
        val type_time: String,
        val vip_free: Int
)
