/*
 * Wraps one LiveTurtleSoupStatusRes value in a property named data.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.LiveTurtleSoupStatusRes

data class SignalTurtleSoupRes(
    val data: LiveTurtleSoupStatusRes
)
