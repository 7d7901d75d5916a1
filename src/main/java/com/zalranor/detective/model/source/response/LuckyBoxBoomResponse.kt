/*
 * Holds a lucky box burst's prop id, image, multiplier and exp.
 */
package com.zalranor.detective.model.source.response

data class LuckyBoxBoomResponse(
    var prop_id: String, var image: String, var multiplier: String, var exp: Long
)
