package com.zalranor.detective.module.home.fragments.timelimitpackage

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.SalePackDetailResponse

/**
 * Contract between the time-limited pack dialog and TimeLimitPackagePresenter; callbacks arrive on
 * the main thread.
 */
interface TimeLimitPackageContract {
    /**
     * The presenter hands itself to the view through onSuccess2 as soon as it is constructed.
     */
    interface View2 : ResultCallback2<Presenter> {
        fun showPack(salePackDetailResponse: SalePackDetailResponse)

        /**
         * One digit each of the HH:MM:SS time left, from the hour tens to the second units.
         */
        fun showCountdown(hourOne: Int, hourTwo: Int, minuteOne: Int, minuteTwo: Int, secondOne: Int, secondTwo: Int)
    }

    interface Presenter : VoidCallback {
        fun loadPack(packageId: String)

        /**
         * Counts the given seconds down to zero, once a second; a new call replaces the running
         * countdown.
         */
        fun startCountdown(seconds: Long)
    }
}
