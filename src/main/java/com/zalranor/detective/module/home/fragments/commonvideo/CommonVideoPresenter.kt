/*
 * Holds a DisposableHolder that dispose clears, and registers itself with its view on
 * construction, so creating it is enough to wire it up.
 */
package com.zalranor.detective.module.home.fragments.commonvideo

import com.velvivik.base.utils.nethelper.DisposableHolder

class CommonVideoPresenter constructor(private val view: CommonVideoContract.View2) :
        CommonVideoContract.Presenter {
    private val networkHelper = DisposableHolder()


    init {
        view.setPresenter(this)
    }

    override fun dispose() {
        networkHelper.dispose()
    }
}
