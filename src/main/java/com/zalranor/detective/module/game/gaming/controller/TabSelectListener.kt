/*
 * Callback that asks the controller to switch to a tab index.
 */
package com.zalranor.detective.module.game.gaming.controller

interface TabSelectListener {
    fun selectTab(tabIndex: Int)
}
