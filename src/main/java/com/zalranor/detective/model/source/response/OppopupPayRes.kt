package com.zalranor.detective.model.source.response

/**
 * The order number is an Int here, unlike the String order in OppoPayInfo.
 */
data class OppopupPayRes(val order_no: Int)
