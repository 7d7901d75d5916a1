/*
 * ReadDialog hands one to its playbook page, whose onDismissed closes the dialog.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog

interface DismissListener {
    fun onDismissed()
}
