/*
 * Holds the list of diamond gift products plus optional, mutable instruction text.
 */
package com.zalranor.detective.model.source.response

data class DiamondGiftProductRes(
    val items: List<DiamondGiftProductItem>,
    var instructions: String?
)
