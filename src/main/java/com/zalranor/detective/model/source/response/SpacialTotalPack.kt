/*
 * Holds one pack's display text, purchase state and optional order details.
 */
package com.zalranor.detective.model.source.response

/**
 * order_info may be null, and bought is an Int rather than a Boolean.
 */
data class SpacialTotalPack(val btn_name: String,
                            val id: String,
                            val name: String,
                            val order_info: SpecialOrderInfo?,
                            val bought: Int,
                            val buy_tip: String,
                            val total_pack_tip: String)
