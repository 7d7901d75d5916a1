/*
 * Immutable response holding string id and m, with exp defaulting to 0.
 */
package com.zalranor.detective.model.source.response

data class ChestLgResponse(val id: String, val m: String, val exp: Long = 0)
