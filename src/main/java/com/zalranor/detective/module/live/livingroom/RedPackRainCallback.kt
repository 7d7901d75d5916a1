/*
 * Listener for the red-pack rain lifecycle: start, each click, end totals and failure codes.
 */
package com.zalranor.detective.module.live.livingroom

interface RedPackRainCallback {
    fun onRainStart()

    fun onRainEnd(clickCount: Int, totalCount: Int)

    fun onRainFailed(nullOrZeroMeasured: String)

    fun onRedPackClicked(clickCount: Int)
}
