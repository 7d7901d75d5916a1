/*
 * Gives a caller a URI that is read each time it is asked for, and may be null.
 */
package com.zalranor.detective.module.info.playmaster

interface InstructionProvider {

    fun getInstructionUri(): String?
}
