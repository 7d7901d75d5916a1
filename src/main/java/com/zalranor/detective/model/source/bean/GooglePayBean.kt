/*
 * Pairs a product id string with a token string as one immutable value.
 */
package com.zalranor.detective.model.source.bean

data class GooglePayBean(val product_id: String, val token: String)
