/*
 * Carries popup detail data; the button, countdown title, order, price and sale fields are
 * nullable, so any of them may be absent.
 */
package com.zalranor.detective.model.source.response

data class PopuDetailsResponse(
        val btn_name: String?,
        val cd_seconds: Int,
        val cd_title: String?,
        val colors: Colors,
        val id: Int,
        val name: String,
        val order_info: OrderInfo?,
        val price_info: PriceInfo?,
        val sale_desc: String?,
        val sale_tip: String?,
        val select_cnt: Int,
        val title_image: String
)
