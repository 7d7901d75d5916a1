/*
 * Holds optional total and used volume counts plus a mutable java.util.ArrayList of ring items.
 */
package com.zalranor.detective.model.source.response

import java.util.ArrayList

data class WedNestRingRes(
    val total_vol: Int?,
    val used_vol: Int?,
    val items: ArrayList<NestRingItem>
)
