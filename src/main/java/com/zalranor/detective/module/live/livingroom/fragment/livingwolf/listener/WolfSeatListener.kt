/*
 * Single callback reporting a chosen seat by position and seat index.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener

interface WolfSeatListener {
    fun onSeatSelected(position: Int, seatIndex: Int)
}
