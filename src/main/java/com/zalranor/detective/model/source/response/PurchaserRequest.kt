/*
 * Pairs a required id with an optional products string.
 */
package com.zalranor.detective.model.source.response

data class PurchaserRequest(val id: String, val products: String?)
