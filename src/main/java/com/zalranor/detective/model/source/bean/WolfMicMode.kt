/*
 * Defines three mic mode codes, numbered 0, 1 and 2.
 */
package com.zalranor.detective.model.source.bean

class WolfMicMode {
    companion object {
        const val FREE = 0
        const val WOLF = 1
        const val TURN = 2
    }
}
