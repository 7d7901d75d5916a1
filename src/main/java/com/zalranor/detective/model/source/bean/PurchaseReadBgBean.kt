/*
 * Pairs an integer id with an integer duration; unlike PurchaseLiveBgBean, its id is an Int.
 */
package com.zalranor.detective.model.source.bean

data class PurchaseReadBgBean(
    val id: Int,
    val duration: Int
)
