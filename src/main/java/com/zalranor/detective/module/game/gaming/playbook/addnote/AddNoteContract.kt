/*
 * Pairs the note editor view with its presenter, which it can only hand back as a VoidCallback.
 */
package com.zalranor.detective.module.game.gaming.playbook.addnote

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface AddNoteContract {
    interface View2 : ResultCallback2<Presenter> {
    }

    interface Presenter : VoidCallback {
    }
}
