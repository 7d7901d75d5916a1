/*
 * Holds one package entry: its id, texts, image, cd fields and price info.
 */
package com.zalranor.detective.model.source.response

data class PannelPackageResponse(
    val cd_seconds: Long,
    val cd_title: String,
    val detail: String,
    val id: String,
    val image: String,
    val price_info: PannelPriceInfo,
    val title: String
)
