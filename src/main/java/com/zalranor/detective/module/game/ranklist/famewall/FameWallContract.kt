/*
 * Pairs a fame wall presenter, which is a VoidCallback, with a view typed as ResultCallback2 over
 * that presenter.
 */
package com.zalranor.detective.module.game.ranklist.famewall

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface FameWallContract {
    interface FameWallPresenter : VoidCallback

    interface FameWallView : ResultCallback2<FameWallPresenter>
}
