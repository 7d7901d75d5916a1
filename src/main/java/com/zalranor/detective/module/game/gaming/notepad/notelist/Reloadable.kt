/*
 * Lets callers ask a note list to reload and first check whether it can.
 */
package com.zalranor.detective.module.game.gaming.notepad.notelist

interface Reloadable {
    fun reloadNotes()
    fun isReady(): Boolean
}
