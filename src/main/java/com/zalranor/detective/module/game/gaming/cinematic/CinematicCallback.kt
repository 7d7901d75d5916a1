/*
 * Callback fired when a cinematic moves from one scene to another.
 */
package com.zalranor.detective.module.game.gaming.cinematic

interface CinematicCallback {
    fun onSceneChange(fromScene: String, toScence: String)
}
