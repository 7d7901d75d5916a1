package com.zalranor.detective.model.source.bean

/**
 * Body of cancelling the payment of an order, with the reason.
 */
data class PayCancelBean(val order_no: String, val reason: String?, val type: Int)
