/*
 * Lazily created process-wide holder of three flags: controller visibility, whether it was guided,
 * and whether notes changed. getInstance builds the single instance under a class lock, checking
 * for null both before and after taking it.
 */
package com.zalranor.detective.module.game.gaming.controller

class GamingControllerHolder {

    companion object {
        private var INSTANCE: GamingControllerHolder? = null

        fun getInstance(): GamingControllerHolder {
            if (INSTANCE == null) {
                synchronized(GamingControllerHolder::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = GamingControllerHolder()
                    }
                }
            }
            return INSTANCE!!
        }
    }

    var visible = false
    var guided = false
    var notesChanged = false
}
