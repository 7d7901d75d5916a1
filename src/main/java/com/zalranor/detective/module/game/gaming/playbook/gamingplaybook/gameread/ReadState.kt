/*
 * Mutable holder for a hint text and a page index starting at 0.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread

class ReadState {
    var hint = ""
    var pageIndex = 0
}
