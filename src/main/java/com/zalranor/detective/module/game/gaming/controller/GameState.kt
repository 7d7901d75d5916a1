package com.zalranor.detective.module.game.gaming.controller

/**
 * Process-wide holder of controller visibility and guide flags.
 */
class GameState {

    companion object GamingControllerHolder {
        private var INSTANCE: GameState? = null

        /**
         * Double-checked creation: only the first caller under the lock builds the instance.
         */
        fun getInstance(): GameState {
            if (INSTANCE == null) {
                synchronized(GameState::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = GameState()
                    }
                }
            }
            return INSTANCE!!
        }
    }

    var visible = false
    var guided = false
}
