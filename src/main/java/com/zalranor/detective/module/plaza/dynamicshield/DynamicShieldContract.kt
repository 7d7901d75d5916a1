/*
 * Pairs the shield dialog with its presenter: shieldUser sends a parameter map, and onShielded
 * reports success to the view.
 */
package com.zalranor.detective.module.plaza.dynamicshield

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface DynamicShieldContract {
    interface DynamicShieldPresenter : VoidCallback {
        fun shieldUser(submitMap: Map<String, Any>)
    }

    interface DynamicShieldView : ResultCallback2<DynamicShieldPresenter> {
        fun onShielded()
    }
}
