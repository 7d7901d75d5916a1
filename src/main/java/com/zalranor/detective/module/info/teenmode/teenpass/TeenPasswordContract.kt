/*
 * Defines the teen-password screen's two sides. The presenter sends open or close requests, each
 * carrying the password in a TeenModeSwitcherBean. The view gets the presenter through onSuccess2
 * and the result through dismissLoading.
 */
package com.zalranor.detective.module.info.teenmode.teenpass

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.TeenModeSwitcherBean

interface TeenPasswordContract {
    interface Presenter : VoidCallback {
        /**
         * 开启青少年模式
         */
        fun openTeenMode(bean: TeenModeSwitcherBean)

        /**
         * 关闭青少年模式
         */
        fun closeTeenMode(bean: TeenModeSwitcherBean)
    }

    interface View2 : ResultCallback2<Presenter> {
        /**
         * isOpen is true after an open request succeeds and false after a close request succeeds.
         */
        fun dismissLoading(isOpen: Boolean)
    }
}
