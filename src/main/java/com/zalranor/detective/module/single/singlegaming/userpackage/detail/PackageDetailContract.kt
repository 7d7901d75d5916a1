/*
 * Pairs the package-detail view, which receives its presenter, with a presenter that exposes its
 * DisposableHolder.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage.detail

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface PackageDetailContract {
    interface View2 : ResultCallback2<Presenter?>

    interface Presenter : VoidCallback {
        /**
         * Exposed so the view's adapter can register work in the presenter's holder.
         */
        val rxManage: DisposableHolder
    }
}
