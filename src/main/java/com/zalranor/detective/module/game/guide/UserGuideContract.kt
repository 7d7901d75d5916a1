/*
 * Pairs a guide view, which receives a Presenter through ResultCallback2, with a VoidCallback
 * presenter.
 */
package com.zalranor.detective.module.game.guide

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface UserGuideContract {
    interface View2 : ResultCallback2<Presenter>
    interface Presenter : VoidCallback
}
