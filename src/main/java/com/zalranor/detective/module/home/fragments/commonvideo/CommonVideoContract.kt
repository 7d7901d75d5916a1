/*
 * Declares the view and presenter types that link the video screens to CommonVideoPresenter.
 */
package com.zalranor.detective.module.home.fragments.commonvideo

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface CommonVideoContract {
    interface View2 : ResultCallback2<Presenter>

    interface Presenter : VoidCallback

}
