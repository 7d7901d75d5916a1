/*
 * Holds a mutable message string and a mutable integer exchange_ticket value.
 */
package com.zalranor.detective.model.source.response

data class ExchangeResultResponse(var msg: String,var exchange_ticket:Int)
