/*
 * Pairs the role dialog with its presenter: the view receives the presenter and can be told to
 * close, and the presenter schedules a countdown.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.roleinfo

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface RoleInfoContract {
    interface Presenter : VoidCallback {
        fun startCountdown(mills: Long)
    }

    interface View : ResultCallback2<Presenter> {
        fun dismissDialog()
    }
}
