/*
 * Owns the detail screen's DisposableHolder and registers itself with the view on construction.
 * dispose() clears the holder that AbilityAdapter also uses.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage.detail

import com.velvivik.base.utils.nethelper.DisposableHolder

class PackageDetailPresenter(view: PackageDetailContract.View2) : PackageDetailContract.Presenter {
    private val view: PackageDetailContract.View2
    override val rxManage: DisposableHolder = DisposableHolder()

    init {
        this.view = view
        view.setPresenter(this)
    }

    override fun dispose() {
        rxManage.dispose()
    }

}
