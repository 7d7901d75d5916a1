/*
 * Pairs an optional banner with the list of ring prop items.
 */
package com.zalranor.detective.model.source.response

import java.util.ArrayList

data class RingPropRes(
    val banner: PropBannerRes? = null,
    val items: ArrayList<RingPropItem>
)
