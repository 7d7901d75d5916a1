/*
 * Pairs a view that receives its presenter through onSuccess2 and shows effect lists with a
 * presenter that loads them by type.
 */
package com.zalranor.detective.module.live.hosteffect

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.HostEffectItem

interface HostEffectContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showEffects(effects: MutableList<HostEffectItem>)
    }

    interface Presenter : VoidCallback{
        fun loadEffects(type:Int)
    }
}
