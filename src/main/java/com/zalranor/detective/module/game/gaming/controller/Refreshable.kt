/*
 * Single-method hook that asks an implementer to reload its content.
 */
package com.zalranor.detective.module.game.gaming.controller

interface Refreshable {
    fun refresh()
}
