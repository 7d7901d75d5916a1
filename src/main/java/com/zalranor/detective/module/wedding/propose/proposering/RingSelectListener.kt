/*
 * Callback through which the ring dialog reports the chosen ring.
 */
package com.zalranor.detective.module.wedding.propose.proposering

import com.zalranor.detective.model.source.response.UserRingItem

interface RingSelectListener {
    fun onRingSelected(item: UserRingItem)
}
