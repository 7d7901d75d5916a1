/*
 * Hides a view as INVISIBLE, keeping its space, when posted by PlayerAdapter.flashGreenDot.
 */
package com.zalranor.detective.module.game.waitroom

import android.view.View

internal class PlayerHideTask(private val view: View) : Runnable {
    override fun run() {
        view.visibility = View.INVISIBLE
    }
}
