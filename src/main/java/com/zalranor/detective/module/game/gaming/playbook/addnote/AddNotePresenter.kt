/*
 * Registers itself with the view when it is constructed. Its dispose call is forwarded to the
 * DisposableHolder it owns.
 */
package com.zalranor.detective.module.game.gaming.playbook.addnote

import com.velvivik.base.utils.nethelper.DisposableHolder

class AddNotePresenter(private val view: AddNoteContract.View2) : AddNoteContract.Presenter {

     /**
      * Holds the presenter's subscriptions so that a single dispose call can release them.
      */
     private val netHelper = DisposableHolder()

    init {
        view.setPresenter(this)
    }

    override fun dispose() {
        netHelper.dispose()
    }
}
