/*
 * Pairs a query for seconds remaining with a phase-end notification.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener

interface WolfPhaseListener {
    fun getRemainingSeconds(): Int

    fun onPhaseEnd()
}
