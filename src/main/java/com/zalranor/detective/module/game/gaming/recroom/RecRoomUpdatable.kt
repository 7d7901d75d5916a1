/*
 * Lets a host reload the panel and set up its share and collect buttons.
 */
package com.zalranor.detective.module.game.gaming.recroom

interface RecRoomUpdatable {

    fun refreshData()

    fun updateShareVisibility()
}
