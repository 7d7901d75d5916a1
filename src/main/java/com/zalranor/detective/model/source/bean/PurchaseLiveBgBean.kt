/*
 * Pairs a string id with an integer duration in an immutable data class.
 */
package com.zalranor.detective.model.source.bean

data class PurchaseLiveBgBean(
    val id: String,
    val duration: Int
)
