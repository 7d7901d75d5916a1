/*
 * Joins the input dialog and its presenter: the view gets the presenter through ResultCallback2,
 * and the presenter reports results through showNameTips and showSuccess.
 */
package com.zalranor.detective.module.info.inputlayout

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.PropCodeBean

interface Contract {
    interface View2 : ResultCallback2<Presenter> {
        fun showNameTips(hideTip: Boolean,string:String)
        fun showSuccess()
    }

    interface Presenter : VoidCallback {
        fun checkNickname(name: String)

        fun submitPropCode(bean: PropCodeBean)
    }
}
