package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.turtlebottom

import com.velvivik.base.utils.nethelper.DisposableHolder

/**
 * Issues no requests, so dispose disposes a holder that has nothing added to it here.
 */
class TurtleBottomPresenterImpl(private val view: TurtleBottomContract.TurtleBottomView) :
    TurtleBottomContract.TurtleBottomPresenter {
    private val disposables: DisposableHolder = DisposableHolder()

    init {
        view.setPresenter(this)
    }

    override fun dispose() {
        disposables.dispose()
    }


}
