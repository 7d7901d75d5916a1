package com.zalranor.detective.model.source.response

/**
 * The order number is a String, as PayCancelBean sends it back.
 */
data class OppopupPayRes(val order_no: String)
