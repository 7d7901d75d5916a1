/*
 * Presenter that registers itself with its view when constructed and releases its DisposableHolder
 * when dispose is called.
 */
package com.zalranor.detective.module.game.ranklist.famewall

import com.velvivik.base.utils.nethelper.DisposableHolder

class FameWallPresenterImpl(
    private val view: FameWallContract.FameWallView
) : FameWallContract.FameWallPresenter {

    private val netHelper = DisposableHolder()

    init {
        view.setPresenter(this)
    }

    override fun dispose() {
        netHelper.dispose()
    }

}
