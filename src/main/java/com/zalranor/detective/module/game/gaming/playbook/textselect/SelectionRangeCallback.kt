package com.zalranor.detective.module.game.gaming.playbook.textselect

/**
 * Lets the page decide which range may be selected and where, and tells it when a selection shows
 * (start offset and its point on screen) and when it goes away.
 */
interface SelectionRangeCallback {
    fun canSelectRange(start: Int, end: Int): Boolean
    fun getSelectionBounds(start: Int, end: Int): IntArray
    fun onSelectionShown(start: Int, points: IntArray)
    fun onSelectionDismissed(prompt: Boolean)
}
