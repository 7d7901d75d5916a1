/*
 * Inherits its work from CasePagePresenter and registers itself on its view when built.
 */
package com.zalranor.detective.module.cases.edit.casepage.taskedit

/**
 * 编辑凶案任务
 */
class TaskEditPresenter(view: TaskEditContract.View2) : TaskEditContract.Presenter(view) {
    init {
        view.setPresenter(this)
    }
}
