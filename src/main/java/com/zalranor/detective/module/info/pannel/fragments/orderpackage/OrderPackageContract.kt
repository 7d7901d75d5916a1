/*
 * Defines the view and presenter pair for the sale-pack screen: the presenter hands itself to the
 * view through onSuccess2, then loads a pack by id and runs a countdown, while the view draws the
 * pack detail and six countdown digits.
 */
package com.zalranor.detective.module.info.pannel.fragments.orderpackage

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.SalePackDetailResponse

interface OrderPackageContract {
    interface ViewContract : ResultCallback2<PresenterContract> {
        fun showPackageDetail(salePackDetailResponse: SalePackDetailResponse)
        fun updateCountdown(hourTens: Int, hourUnits: Int, minuteTens: Int, minuteUnits: Int, secondTens: Int, secondUnits: Int)
    }

    interface PresenterContract : VoidCallback {
        fun startCountdown(time: Long)
        fun loadPackage(packageId:String)
    }
}
