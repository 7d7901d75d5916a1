/*
 * Binds itself to the guide view on creation and holds a disposable container that dispose()
 * clears; it starts no work itself.
 */
package com.zalranor.detective.module.game.guide

import com.velvivik.base.utils.nethelper.DisposableHolder

class GuidePresenter(private val view: UserGuideContract.View2) : UserGuideContract.Presenter {

    private val netHelper = DisposableHolder()

    init {
        this.view.setPresenter(this)
    }


    override fun dispose() {
        netHelper.dispose()
    }
}
