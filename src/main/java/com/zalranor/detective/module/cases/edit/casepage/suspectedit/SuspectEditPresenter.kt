/*
 * Creates the suspect edit presenter and registers it with its view during construction.
 */
package com.zalranor.detective.module.cases.edit.casepage.suspectedit

class SuspectEditPresenter(view: SuspectEditContract.View) : SuspectEditContract.Presenter(view) {
    init {
        view.setPresenter(this)
    }
}
