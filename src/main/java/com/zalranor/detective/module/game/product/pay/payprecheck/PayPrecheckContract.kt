/*
 * Payment precheck contract: the view gets the presenter via onSuccess2, calls precheck with a
 * product id and hears back through onPreloadSuccess.
 */
package com.zalranor.detective.module.game.product.pay.payprecheck

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

/**
 * 支付预处理
 */
interface PayPrecheckContract {
    interface Presenter : VoidCallback{
        fun precheck(productId: String)

    }

    interface View2: ResultCallback2<Presenter>{

        fun onPreloadSuccess()
    }

}
