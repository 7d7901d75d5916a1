/*
 * Callback that is told the index of a newly selected pager page.
 */
package com.zalranor.detective.module.game.gaming.controller

interface PageChangeListener {
    companion object

    fun onPageChanged(position: Int)
}
