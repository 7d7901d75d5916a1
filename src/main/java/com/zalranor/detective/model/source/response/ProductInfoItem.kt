/*
 * Holds one product offer with optional image and original prices, plus dollar prices, as a
 * Serializable data class.
 */
package com.zalranor.detective.model.source.response

/**
 * isSelected is a constructor var, so toggling it changes equals and hashCode.
 */
data class ProductInfoItem(
        val cnt: Int,
        val id: String,
        val image: String?,
        val name: String,
        val price: String,
        val ori_price: String?,
        val price_dollar: String,
        val ori_price_dollar: String?,
        val discount: String,
        val tip: String,
        var isSelected: Boolean
) : java.io.Serializable
