/*
 * Timing, pixel path points as [x, y] arrays, vertical offset and image size for one gift flight.
 */
package com.zalranor.detective.view.giftview.bean

class GiftAnimInfo(
    val duration: Long,
    val spinDuration: Long,
    val fromLoc: IntArray,
    val controllerLoc: IntArray,
    val endLoc: IntArray,
    val offsetY: Float,
    val imageSize: Int
)
