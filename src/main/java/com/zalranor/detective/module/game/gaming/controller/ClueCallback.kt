/*
 * Callback that receives the clue data as a JSON string whenever it updates.
 */
package com.zalranor.detective.module.game.gaming.controller

interface ClueCallback {
    fun onClueUpdated(cluesJSON: String)
}
