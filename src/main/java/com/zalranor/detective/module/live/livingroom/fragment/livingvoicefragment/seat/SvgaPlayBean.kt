/*
 * Playback settings for SvgaEmotionPlayer; a stepFrame of -1 means no frame is held after
 * playback.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat

data class SvgaPlayBean(
    val loop: Int, val type: Int, val delayMs: Int,
    val stepFrame: Int = -1
)
